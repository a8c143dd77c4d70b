package com.fensabex.railways.pnr;

import adapters.SearchResultAdapter2;

/**
 * Sets the station list adapter.
 */
final class AdapterSetter implements Runnable {
    /**
     * Touches the ListView, so it has to run on the UI thread. The adapter is built over the outer
     * activity's popularStops.
     */
    final SearchStation_Pass outer;

    AdapterSetter(SearchStation_Pass outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // The adapter is stored on the outer activity before it is attached, so later code can
        // reach it through recentRecordsAdapter.
        outer.recentRecordsAdapter = new SearchResultAdapter2(outer, outer.popularStops);
        outer.recentRecordsList.setAdapter(outer.recentRecordsAdapter);
    }
}
