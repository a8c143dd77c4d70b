package com.fensabex.railways.pnr;

final class ExternalTrainAdapterRunnable implements Runnable
{
    final SearchTrainDataExternal.ExternalLoadTask holder;

    ExternalTrainAdapterRunnable(SearchTrainDataExternal.ExternalLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        SearchTrainDataExternal external = this.holder.outer;
        // stationAdapter must already be assigned. setAdapter touches the ListView, so this has to
        // run on the main thread.
        external.stationListView.setAdapter(external.stationAdapter);
    }
}
