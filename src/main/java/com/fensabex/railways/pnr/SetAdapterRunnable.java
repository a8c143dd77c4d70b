/*
 * Replaces the search result list's adapter with a new SearchResultAdapter2 built from the outer
 * SearchStation's stationItems, storing it on that activity first.
 */
package com.fensabex.railways.pnr;

import adapters.SearchResultAdapter2;

final class SetAdapterRunnable implements Runnable {
    final SearchStation outer;

    SetAdapterRunnable(SearchStation outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.searchResultAdapter = new SearchResultAdapter2(this.outer, this.outer.stationItems);
        this.outer.searchResultListView.setAdapter(this.outer.searchResultAdapter);
    }
}
