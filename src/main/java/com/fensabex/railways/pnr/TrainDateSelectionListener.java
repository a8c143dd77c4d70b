/*
 * Handles a date picked in a spinner: it stores the date on holder.activity and opens the
 * live-status result, but not for the "Select Date" placeholder. Any failure falls back to today's
 * date and still opens the result.
 */
package com.fensabex.railways.pnr;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import utils.AppUtils;

final class TrainDateSelectionListener implements AdapterView.OnItemSelectedListener {
    final LiveStatusDateCallback holder;
    final String today;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position indexes dateArray directly, so the spinner's entries and dateArray must
            // stay in the same order.
            holder.activity.selectedDate = String.valueOf(holder.activity.dateArray.get(position));
            if (!holder.activity.selectedDate.equalsIgnoreCase("Select Date")) {
                holder.activity.openLiveStatusResult();
            }
        } catch (Exception e) {
            // Fall back to today's date
            holder.activity.selectedDate = today + " (Today)";
            holder.activity.openLiveStatusResult();
            Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "Live Status");
            bundle.putString("error", "Train No. " + holder.activity.trainNumber + " - " + e.getMessage());
            // The error bundle is written only to logcat, along with the exception.
            Log.e("TrainDateSelection", bundle.toString(), e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    TrainDateSelectionListener(LiveStatusDateCallback holder, String today) {
        this.holder = holder;
        this.today = today;
    }
}
