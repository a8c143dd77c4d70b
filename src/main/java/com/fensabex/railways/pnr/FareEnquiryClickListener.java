/*
 * Click handler that opens the fare enquiry screen for the activity's train. It passes the name
 * under "train", the number under "code_s" and the fixed value "st" under "from_class".
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.view.View;

final class FareEnquiryClickListener implements View.OnClickListener {
    final SearchTrainDetails.TrainDataTask holder;

    FareEnquiryClickListener(SearchTrainDetails.TrainDataTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        intent = new Intent(holder.activity, FareEnquiry.class);
        intent
            .putExtra("train", holder.activity.trainName)
            .putExtra("code_s", holder.activity.trainNumber)
            .putExtra("from_class", "st");
        holder.activity.startActivity(intent);
    }
}
