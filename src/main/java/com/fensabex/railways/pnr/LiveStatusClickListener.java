/*
 * Click handler that links the train details screen to the live status screen.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.view.View;

import analytics.InterstitialAdHelper;

/**
 * Opens live status for the activity's train, then requests an interstitial ad on the same
 * holder.activity.
 */
final class LiveStatusClickListener implements View.OnClickListener {
    final SearchTrainDetails.TrainDataTask holder;

    LiveStatusClickListener(SearchTrainDetails.TrainDataTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;

        intent = new Intent(holder.activity, LiveStatusResult_expandable.class);

        // The journey date extra is sent as an empty string rather than left out, so the receiver
        // reads "" instead of null.
        intent
            .putExtra("train_no", holder.activity.trainNumber)
            .putExtra("train_name", holder.activity.trainName)
            .putExtra("dateOfJourney", "");
        holder.activity.startActivity(intent);
        // startActivity only queues the launch, so the ad request is made while the new screen is
        // still starting.
        InterstitialAdHelper.showAd(holder.activity);
    }
}
