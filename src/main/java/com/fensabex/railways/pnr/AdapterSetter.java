package com.fensabex.railways.pnr;

import adapters.SearchStationAdapter;

/**
 * Sets the station list adapter.
 */
final class AdapterSetter implements Runnable {
    /**
     * Touches the ListView, so it has to run on the UI thread. The adapter is built over the outer
     * activity's stationList.
     */
    final SearchStation_Pass.StationLoader loader;

    AdapterSetter(SearchStation_Pass.StationLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // The adapter is stored on the outer activity before it is attached, so later code can
        // reach it through stationAdapter.
        loader.outer.stationAdapter = new SearchStationAdapter(loader.outer, loader.outer.stationList);
        loader.outer.stationListView.setAdapter(loader.outer.stationAdapter);
    }
}
