/*
 * Handles the "Today" choice in a bottom-sheet date picker: it sets the result screen's selected
 * date to the first entry of dateList, sets the label and date text to "Today", and asks for fresh
 * live status with false.
 */
package com.fensabex.railways.pnr;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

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
        // Assumes dateList is non-empty and holds today at index 0.
        result.selectedDate = result.dateList.get(0);
        LiveStatusResult_expandable result1 = this.result;
        result1.selectedDateLabel = "Today";
        result1.dateText.setText("Today");
        this.result.fetchLiveStatus(false);
        // Dismissed only after the fetch has been requested, so the sheet is still open while the
        // fetch starts.
        dialog.dismiss();
    }
}
