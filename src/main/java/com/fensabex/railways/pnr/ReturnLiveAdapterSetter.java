package com.fensabex.railways.pnr;

import adapters.SearchResultAdapter;

final class ReturnLiveAdapterSetter implements Runnable {
    final SearchTrainReturnLivenew.Loader holder;

    ReturnLiveAdapterSetter(SearchTrainReturnLivenew.Loader holder) {
        this.holder = holder;
    }

    /**
     * setAdapter touches a view, so this Runnable has to run on the thread that owns
     * recentListView.
     */
    @Override
    public final void run() {
        holder.activity.recentAdapter = new SearchResultAdapter(holder.activity, holder.activity.recentTrains, holder.activity.getSharedPreferences("com.fensabex.railways.pnr_1", 0), holder.activity);
        holder.activity.recentListView.setAdapter(holder.activity.recentAdapter);
    }
}
