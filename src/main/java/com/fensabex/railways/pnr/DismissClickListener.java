/*
 * Click handler that closes a dialog. As a dialog-button listener it dismisses whichever dialog
 * sent the click; as a view listener it dismisses the bottom sheet given to its constructor.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class DismissClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
    final BottomSheetDialog dialog;

    DismissClickListener() {
        // Holds no sheet, so instances made here suit dialog buttons, such as the warning in
        // AddTrainDetails.
        this.dialog = null;
    }

    DismissClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public final void onClick(View v) {
        // Only closes the sheet. No date or label is changed.
        this.dialog.dismiss();
    }
}
