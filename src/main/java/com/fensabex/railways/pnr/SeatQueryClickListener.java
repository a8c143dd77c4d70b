/*
 * Click handler that prepares and opens the seat availability query for the train on the details
 * screen. It opens two rail database helpers, looks up the train's long route name and splits the
 * activity's date into day, month and year. It writes those values, the station codes and the
 * train info to shared preferences, then starts SeatQueryResult. Both helpers are closed in the
 * finally block whether or not the launch succeeds.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.view.View;

import app.rail.data.RailDataAdapter;
import app.ui.ViewHelpersKt;

final class SeatQueryClickListener implements View.OnClickListener {
    final SearchTrainDetails.TrainDataTask holder;

    SeatQueryClickListener(SearchTrainDetails.TrainDataTask holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        RailDataAdapter dbHelper;
        RailDataAdapter trainHelper;
        Intent intent;

        dbHelper = new RailDataAdapter(holder.activity);
        dbHelper.createDatabase();
        dbHelper.open2();
        trainHelper = new RailDataAdapter(holder.activity);
        trainHelper.createDatabase();
        trainHelper.open2();

        try {
            String trainName;

            System.out.println("Current date==>>   :  " + holder.activity.repository);

            // For a value shaped like "yyyy-mm-dd", the split puts the year at index 0, month at 1
            // and day at 2. Fewer than three parts throws, the catch below drops the exception
            // silently, and nothing is launched.
            String day = holder.activity.repository.toString().split("-")[2];
            String month = holder.activity.repository.toString().split("-")[1];
            String year = holder.activity.repository.toString().split("-")[0];

            // commit() writes synchronously, so every key is stored before startActivity runs.
            // "tag" is written twice with the same value.
            holder.activity.preferences.edit().putString("day", String.valueOf(day)).commit();
            holder.activity.preferences.edit().putString("month", String.valueOf(month)).commit();
            holder.activity.preferences.edit().putString("year", String.valueOf(year)).commit();
            holder.activity.preferences.edit().putString("tag", "seat").commit();

            // Uses the second helper. The value stored under "trainname" comes from the database,
            // not from the activity's own trainName.
            trainName = trainHelper.getRouteLongName(holder.activity.trainNumber);

            holder.activity.preferences.edit().putString("srccode", holder.activity.sourceCode).commit();
            holder.activity.preferences.edit().putString("dstcode", holder.activity.destinationCode).commit();
            holder.activity.preferences.edit().putString("traincode", holder.activity.trainNumber).commit();
            holder.activity.preferences.edit().putString("trainname", trainName).commit();
            holder.activity.preferences.edit().putString("withclass", "yes").commit();
            holder.activity.preferences.edit().putString("tag", "seat").commit();

            intent = new Intent(holder.activity, SeatQueryResult.class);
            intent.putExtra("src_code", holder.activity.sourceCode.trim());
            intent.putExtra("dst_code", holder.activity.destinationCode.trim());
            intent.putExtra("train_code", holder.activity.trainNumber.trim());
            ViewHelpersKt.useViewAnimator = true;
            holder.activity.startActivity(intent);
        } catch (Exception e) {
        } finally {
            trainHelper.close();
            dbHelper.close();
        }
    }
}
