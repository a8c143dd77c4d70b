package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class FareQueryRetryListener implements DialogInterface.OnClickListener {
    final FareQueryResult.FareTask holder;

    FareQueryRetryListener(FareQueryResult.FareTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        holder.activity.checkNetworkAndLoad();
    }
}
