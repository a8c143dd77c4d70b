package com.fensabex.railways.pnr;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom-sheet option that switches the status view to today, refreshes it, then closes the sheet.
 */
final class TodayFilterClickListener implements View.OnClickListener {
    final LiveStatusResult_expandable result;
    final BottomSheetDialog dialog;

    TodayFilterClickListener(LiveStatusResult_expandable result, BottomSheetDialog dialog) {
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        LiveStatusResult_expandable result = this.result;
        // Assumes dayOptions is non-empty and holds today at index 0.
        result.selectedDay = result.dayOptions.get(0);
        LiveStatusResult_expandable result1 = this.result;
        result1.selectedDayLabel = "Today";
        result1.dayLabelView.setText("Today");
        this.result.refreshStatus(false);
        dialog.dismiss();
    }
}
