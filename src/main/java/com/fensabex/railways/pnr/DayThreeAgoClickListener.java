package com.fensabex.railways.pnr;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom-sheet option that switches the status view to three days back (dateList index 3), refreshes it,
 * then closes the sheet.
 */
final class DayThreeAgoClickListener implements View.OnClickListener {
    final LiveStatusResult_expandable liveStatus;
    final BottomSheetDialog dialog;

    DayThreeAgoClickListener(LiveStatusResult_expandable liveStatus, BottomSheetDialog dialog) {
        this.liveStatus = liveStatus;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.liveStatus.selectedDate = this.liveStatus.dateList.get(3);
        this.liveStatus.selectedDateLabel = this.liveStatus.dateList.get(3);
        this.liveStatus.dateText.setText(this.liveStatus.selectedDateLabel);
        this.liveStatus.fetchLiveStatus(false);
        this.dialog.dismiss();
    }
}
