/*
 * Dialog button handler that dismisses its dialog, whichever button index is reported.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
