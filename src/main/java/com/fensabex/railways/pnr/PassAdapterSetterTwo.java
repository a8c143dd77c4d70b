package com.fensabex.railways.pnr;

import adapters.SearchResultAdapter;

final class PassAdapterSetterTwo implements Runnable {
    final SearchTrain_Pass.Loader holder;

    PassAdapterSetterTwo(SearchTrain_Pass.Loader holder) {
        this.holder = holder;
    }

    /**
     * Binds passResults to passListView and replaces searchAdapter; run it on the UI thread.
     */
    @Override
    public final void run() {
        holder.activity.searchAdapter = new SearchResultAdapter(holder.activity, holder.activity.passResults, holder.activity.getSharedPreferences("com.fensabex.railways.pnr_1", 0), holder.activity);
        holder.activity.passListView.setAdapter(holder.activity.searchAdapter);
    }
}
