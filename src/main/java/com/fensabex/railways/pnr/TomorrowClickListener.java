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
        // Index 5 of dateOptions is the entry used for "Tomorrow". The list must hold at least six
        // entries, or get throws.
        this.liveStatus.selectedDate = this.liveStatus.dateOptions.get(5);
        this.liveStatus.selectedLabel = "Tomorrow";
        this.liveStatus.dayLabel.setText("Tomorrow");
        this.liveStatus.setLoading(false);
        this.dialog.dismiss();
    }
}
