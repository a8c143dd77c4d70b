/*
 * When run, creates a fresh TrainScheduleTask on the outer SearchTrainDataExternal and starts it
 * with an empty string array, so every run launches a separate task.
 */
package com.fensabex.railways.pnr;

final class ExternalTrainFetchRunnable implements Runnable
{
    final SearchTrainDataExternal outer;

    ExternalTrainFetchRunnable(SearchTrainDataExternal outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        SearchTrainDataExternal.TrainScheduleTask fetchTask = this.outer.new TrainScheduleTask();
        String[] params = new String[0];
        fetchTask.execute(params);
    }
}
