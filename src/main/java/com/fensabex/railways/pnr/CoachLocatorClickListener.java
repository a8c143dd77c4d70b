/*
 * Click handler that opens the coach locator screen for the activity's train. It builds a "name -
 * number" label and passes it with the number part, cut back out of that label, as intent extras.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.view.View;

import app.ui.ViewHelpersKt;

final class CoachLocatorClickListener implements View.OnClickListener {
    final SearchTrainDetails.TrainDataTask holder;

    CoachLocatorClickListener(SearchTrainDetails.TrainDataTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        String coachName;
        String coachNo;
        Intent intent;

        coachName = holder.activity.trainName + " - " + holder.activity.trainNumber;
        // Keeps the text after the last hyphen, so "Express - 12345" gives " 12345", which is
        // trimmed when stored.
        coachNo = coachName.substring(coachName.lastIndexOf("-") + 1);

        intent = new Intent(holder.activity, CoachLocatorDetails.class);
        intent.putExtra("coach_no", coachNo.trim());
        intent.putExtra("coach_name", coachName.trim());
        // The shared flag is raised just before startActivity, in the same way as the other
        // detail-screen launchers.
        ViewHelpersKt.useViewAnimator = true;
        holder.activity.startActivity(intent);
    }
}
