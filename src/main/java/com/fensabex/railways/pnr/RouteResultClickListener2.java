/*
 * On click, saves the task activity's train number and name to its preferences under "traincode"
 * and "src5", sets the view animator flag, then opens RouteResult.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.view.View;

import app.ui.ViewHelpersKt;

final class RouteResultClickListener2 implements View.OnClickListener
{
    final SearchTrainDetails.TrainDataTask holder;

    RouteResultClickListener2(SearchTrainDetails.TrainDataTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.holder.activity, RouteResult.class);
        // commit writes synchronously, so both values are stored before RouteResult is started
        // below.
        this.holder.activity.preferences.edit().putString("traincode", this.holder.activity.trainNumber).commit();
        this.holder.activity.preferences.edit().putString("src5", this.holder.activity.trainName).commit();
        // useViewAnimator is a static field of ViewHelpersKt, set before the launch so it is
        // already true when RouteResult starts.
        ViewHelpersKt.useViewAnimator = true;
        this.holder.activity.startActivity(intent);
    }
}
