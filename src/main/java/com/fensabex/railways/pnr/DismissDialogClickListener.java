/*
 * Click listener that dismisses the AlertDialog given to its constructor whenever the view it is
 * attached to is clicked.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {

	final AlertDialog dialog;

	DismissDialogClickListener(final AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();

	}
}
