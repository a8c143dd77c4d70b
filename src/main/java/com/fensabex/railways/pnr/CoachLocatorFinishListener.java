/*
 * Dialog button handler that closes the coach locator activity held by the task, whichever dialog
 * or button index triggered it.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class CoachLocatorFinishListener implements DialogInterface.OnClickListener {
    final CoachLocatorDetails.CoachPositionTask holder;

    CoachLocatorFinishListener(CoachLocatorDetails.CoachPositionTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        holder.activity.finish();
    }
}
