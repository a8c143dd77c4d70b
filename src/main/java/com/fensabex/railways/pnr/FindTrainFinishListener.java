/*
 * Dialog button handler that closes the train search result activity held by the fetch task,
 * whatever button was pressed.
 */
package com.fensabex.railways.pnr;

import android.content.DialogInterface;

final class FindTrainFinishListener implements DialogInterface.OnClickListener {
    final FindTrainresult.FetchTask holder;

    FindTrainFinishListener(FindTrainresult.FetchTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        holder.activity.finish();
    }
}
