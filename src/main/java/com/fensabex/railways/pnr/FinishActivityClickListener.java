package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final RouteScheduleResult.ScheduleFetchTask task;

    FinishActivityClickListener(RouteScheduleResult.ScheduleFetchTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Closes the activity reached through the task's outer field when the dialog button is
        // pressed.
        this.task.outer.finish();
    }
}
