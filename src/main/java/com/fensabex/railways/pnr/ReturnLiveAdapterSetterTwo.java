package com.fensabex.railways.pnr;

import adapters.SearchResultAdapter;

final class ReturnLiveAdapterSetterTwo implements Runnable {
    final SearchTrainReturnLivenew.Loader holder;

    ReturnLiveAdapterSetterTwo(SearchTrainReturnLivenew.Loader holder) {
        this.holder = holder;
    }

    /**
     * Binds frequentTrains to frequentListView; setAdapter touches a view, so run this on the
     * thread owning it.
     */
    @Override
    public final void run() {
        holder.activity.searchAdapter = new SearchResultAdapter(holder.activity, holder.activity.frequentTrains, holder.activity.getSharedPreferences("com.fensabex.railways.pnr_1", 0), holder.activity);
        holder.activity.frequentListView.setAdapter(holder.activity.searchAdapter);
    }
}
