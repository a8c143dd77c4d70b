package com.fensabex.railways.pnr;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

final class TomorrowClickListener implements View.OnClickListener {
    final LiveStatusResult_expandable liveStatus;
    final BottomSheetDialog dialog;

    TomorrowClickListener(LiveStatusResult_expandable liveStatus, BottomSheetDialog dialog) {
        this.liveStatus = liveStatus;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Index 5 of dateList is the entry used for "Tomorrow". The list must hold at least six
        // entries, or get throws.
        this.liveStatus.selectedDate = this.liveStatus.dateList.get(5);
        this.liveStatus.selectedDateLabel = "Tomorrow";
        this.liveStatus.dateText.setText("Tomorrow");
        this.liveStatus.fetchLiveStatus(false);
        this.dialog.dismiss();
    }
}
