/*
 * Runnable that, when run, attaches the outer SearchTrainDataExternal's station adapter to its
 * station list view.
 */
package com.fensabex.railways.pnr;

final class ExternalTrainAdapterRunnable implements Runnable
{
    final SearchTrainDataExternal outer;

    ExternalTrainAdapterRunnable(SearchTrainDataExternal outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        SearchTrainDataExternal external = this.outer;
        external.stationListView.setAdapter(external.stationAdapter);
    }
}
