package com.fensabex.railways.pnr;

import adapters.SearchResultAdapter;

final class PassAdapterSetter implements Runnable {
    final SearchTrain_Pass.Loader holder;

    PassAdapterSetter(SearchTrain_Pass.Loader holder) {
        this.holder = holder;
    }

    /**
     * Builds the route results adapter; setAdapter touches a view, so run this on the UI thread.
     */
    @Override
    public final void run() {
        holder.activity.stationAdapter = new SearchResultAdapter(holder.activity, holder.activity.routeResults, holder.activity.getSharedPreferences("com.fensabex.railways.pnr_1", 0), holder.activity);
        holder.activity.routeListView.setAdapter(holder.activity.stationAdapter);
    }
}
