/*
 * Receives the seat availability API result and either fills the current-seat screen's views or,
 * when the response is null, shows an error dialog. Text comes from the JSON response, from the
 * task's own journey date and destination, and from train and source values read from the
 * activity's shared preferences. An exception in either branch is logged with the request URL and
 * sent as a device_error analytics event, so it never propagates to the caller. The loading
 * indicator is hidden after both branches.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import errors.ApiError;
import logging.ErrorLogger;
import listeners.ResponseListener;

final class CurrentSeatResponseListener implements ResponseListener {
    final CurrentSeatQueryResult.SeatAvailabilityTask holder;

    CurrentSeatResponseListener(CurrentSeatQueryResult.SeatAvailabilityTask holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            try {
                // getString throws if a key is missing, so one absent field leaves every later
                // view unfilled and jumps to the catch block.
                holder.activity.availabilityView.setText(response.getString("ConfirmTktStatus"));
                holder.activity.coachNumberView.setText(response.getString("CurrentStatus"));
                holder.activity.quotaView.setText(response.getString("Prediction"));
                holder.activity.classView.setText(response.getString("TravelClass"));
                // Shows "code - name". Missing preferences read as empty strings, which gives just
                // " - ".
                holder.activity.trainNumberView.setText(
                    holder.activity.preferences.getString("traincode", "").trim() + " - " +
                    holder.activity.preferences.getString("trainname", "").trim()
                );
                holder.activity.dateView.setText(holder.journeyDate);
                holder.activity.sourceView.setText(holder.activity.preferences.getString("fare_source_name", "").trim());
                holder.activity.destinationView.setText(holder.destinationName);
                holder.activity.trainNameView.setText(holder.activity.preferences.getString("trainname", "").trim());
            } catch (Exception e) {
                Bundle errorBundle = new Bundle();
                errorBundle.putString("Type", "CATCH");
                errorBundle.putString("Class", "CurrentSeatQueryResult - onResponse");
                ErrorLogger.logError(errorBundle, "Url", holder.availabilityUrl, e, "error");
                holder.activity.analytics.logEvent("device_error", errorBundle);
            }
        } else {
            // A null response is treated as no data. The dialog message depends on whether the
            // quota is "GN" or anything else.
            try {
                AlertDialog.Builder builder;
                DialogInterface.OnClickListener listener;
                // A null quota throws here and falls into the catch below, so no dialog appears in
                // that case.
                if (holder.quota.equals("GN")) {
                    builder = new AlertDialog.Builder(holder.activity)
                        .setTitle(holder.activity.getResources().getString(R.string.error))
                        .setMessage(holder.activity.getResources().getString(R.string.gn))
                        .setIcon(R.drawable.ic_launcher);
                    listener = new GnDismissListener();
                } else {
                    builder = new AlertDialog.Builder(holder.activity)
                        .setTitle(holder.activity.getResources().getString(R.string.error))
                        .setMessage(holder.activity.getResources().getString(R.string.data_not_found))
                        .setIcon(R.drawable.ic_launcher);
                    listener = new DefaultDismissListener();
                }
                builder
                    .setNegativeButton("Cancel", listener)
                    .create()
                    .show();
            } catch (Exception e) {
                Bundle errorBundle = new Bundle();
                errorBundle.putString("Type", "CATCH");
                errorBundle.putString("Class", "CurrentSeatQueryResult - onErrorResponse");
                ErrorLogger.logError(errorBundle, "Url", holder.availabilityUrl, e, "error");
                holder.activity.analytics.logEvent("device_error", errorBundle);
            }
        }
        // Runs after both branches, because each branch catches its own exceptions. The indicator
        // is therefore hidden even when parsing or dialog creation fails.
        holder.activity.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onError(ApiError error) {
        // A network or API failure skips the dialog entirely: it only hides the indicator and
        // shows a short toast.
        holder.activity.loadingIndicator.setVisibility(View.GONE);
        Toast.makeText(holder.activity, "Unable to fetch seat availability", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both dismiss listeners only close the dialog. They are separate types with identical
     * behaviour.
     */
    static final class GnDismissListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static final class DefaultDismissListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
