package com.fensabex.railways.pnr;

final class ExternalTrainFetchRunnable implements Runnable
{
    final SearchTrainDataExternal.ExternalLoadTask holder;

    ExternalTrainFetchRunnable(SearchTrainDataExternal.ExternalLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        // A new task is created on every run because an AsyncTask instance can execute only once.
        // AsyncTask.execute must be called on the main thread.
        SearchTrainDataExternal.ExternalFetchTask fetchTask = this.holder.outer.new ExternalFetchTask();
        String[] params = new String[0];
        fetchTask.execute(params);
    }
}
