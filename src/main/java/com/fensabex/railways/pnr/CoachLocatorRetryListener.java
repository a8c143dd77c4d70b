/*
 * Dialog button handler that makes the coach locator activity check the network and load again,
 * ignoring which button was pressed.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class CoachLocatorRetryListener implements DialogInterface.OnClickListener {
    final CoachLocatorDetails.CoachPositionTask holder;

    CoachLocatorRetryListener(CoachLocatorDetails.CoachPositionTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        holder.activity.checkNetworkAndLoad();
    }
}
