/*
 * Click handler that opens platform enquiry details for the activity's train. It sends the trimmed
 * train number and name as extras and raises the shared view-animator flag before launching.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.view.View;

import app.ui.ViewHelpersKt;

final class PlatformEnquiryClickListener implements View.OnClickListener {
    final SearchTrainDetails.TrainDataTask holder;

    PlatformEnquiryClickListener(SearchTrainDetails.TrainDataTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;

        intent = new Intent(holder.activity, PlatformEnquiryDetails.class);
        // trim() throws if either field is null, and that happens before any activity is started.
        intent
            .putExtra("train_no", holder.activity.trainNumber.trim())
            .putExtra("train_name", holder.activity.trainName.trim());
        ViewHelpersKt.useViewAnimator = true;
        holder.activity.startActivity(intent);
    }
}
