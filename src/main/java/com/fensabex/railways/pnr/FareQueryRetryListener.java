/*
 * Dialog button handler that asks the fare response handler's activity to fetch fares again,
 * ignoring the button index.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class FareQueryRetryListener implements DialogInterface.OnClickListener {
    final FareResponseHandler holder;

    FareQueryRetryListener(FareResponseHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        holder.activity.fetchFares();
    }
}
