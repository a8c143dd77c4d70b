/*
 * Dismiss listener that finishes the MainActivity given to its constructor once the dialog it is
 * set on is dismissed, however it closed.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class DismissFinishListener implements
        DialogInterface.OnDismissListener {

    final MainActivity activity;

    DismissFinishListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        this.activity.finish();
    }
}
