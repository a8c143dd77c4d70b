/*
 * Click handler that only dismisses the dialog it is attached to.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
