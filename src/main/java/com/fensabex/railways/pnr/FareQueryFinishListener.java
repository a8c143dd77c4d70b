/*
 * Dialog button handler that finishes the activity owned by the fare response handler, regardless
 * of which button was pressed.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class FareQueryFinishListener implements DialogInterface.OnClickListener {
    final FareResponseHandler holder;

    FareQueryFinishListener(FareResponseHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        holder.activity.finish();
    }
}
