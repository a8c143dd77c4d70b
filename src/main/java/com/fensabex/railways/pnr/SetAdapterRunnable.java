package com.fensabex.railways.pnr;

import adapters.SearchResultAdapter2;

final class SetAdapterRunnable implements Runnable {
    final SearchStationRef searchStationRef;

    SetAdapterRunnable(SearchStationRef searchStationRef) {
        this.searchStationRef = searchStationRef;
    }

    @Override
    public final void run() {
        // Each run builds a new adapter over the current stationItems and stores it before
        // attaching it, so the field and the list view refer to the same adapter.
        this.searchStationRef.this$0.searchResultAdapter = new SearchResultAdapter2(this.searchStationRef.this$0, this.searchStationRef.this$0.stationItems);
        this.searchStationRef.this$0.resultsListView.setAdapter(this.searchStationRef.this$0.searchResultAdapter);
    }
}
