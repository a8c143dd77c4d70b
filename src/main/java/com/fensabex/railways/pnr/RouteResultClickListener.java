/*
 * Dialog button handler that, for any button, calls fetchSchedule on the outer object held by the
 * given schedule fetch task.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class RouteResultClickListener implements DialogInterface.OnClickListener {

    final RouteScheduleResult.ScheduleFetchTask fetchTask;

    RouteResultClickListener(RouteScheduleResult.ScheduleFetchTask scheduleFetchTask) {
        this.fetchTask = scheduleFetchTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fetchTask.outer.fetchSchedule();
    }
}
