package com.fensabex.railways.pnr;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import errors.ApiError;
import listeners.ResponseListener;

/**
 * Reads the live-station answer for StationStatusResult and lists its trains.
 * The answer: {"trains":[{"trainNumber":"12345","trainName":"Name","scheduledArrival":"10:00",
 * "scheduledDeparture":"10:05","arrivalDelay":5,"departureDelay":0,"expectedArrival":"10:05",
 * "expectedDeparture":"10:05","platformNo":"2"}]} (delays in minutes).
 * Each train becomes one row of the keys the row adapter reads: trainNumber ("12345 Name"),
 * scheduledTime ("arr - dep"), delay ("Delayed by 5 min - On time"), estimatedTime ("arr - dep"),
 * platformNo.
 */
final class StationStatusListener implements ResponseListener {
    final StationStatusResult activity;

    StationStatusListener(StationStatusResult activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.loadingIndicator.hide();
        JSONArray trains = response.optJSONArray("trains");
        for (int i = 0; trains != null && i < trains.length(); i++) {
            JSONObject train = trains.optJSONObject(i);
            HashMap<String, String> row = new HashMap<>();
            row.put("trainNumber", train.optString("trainNumber") + " " + train.optString("trainName"));
            row.put("scheduledTime", time(train, "scheduledArrival") + " - " + time(train, "scheduledDeparture"));
            row.put("delay", delay(train.optInt("arrivalDelay")) + " - " + delay(train.optInt("departureDelay")));
            row.put("estimatedTime", time(train, "expectedArrival") + " - " + time(train, "expectedDeparture"));
            row.put("platformNo", train.optString("platformNo"));
            activity.resultList.add(row);
        }
        if (activity.resultList.isEmpty()) {
            activity.infoText.setText(activity.getString(R.string.no_trains_at_station));
            activity.infoText.setVisibility(View.VISIBLE);
            return;
        }
        activity.infoText.setVisibility(View.GONE);
        activity.listView.setAdapter(activity.new StationAdapter(activity, activity.resultList));
    }

    @Override
    public void onError(ApiError error) {
        activity.loadingIndicator.hide();
        activity.infoText.setText(activity.getString(R.string.error_params_not_valid));
        activity.infoText.setVisibility(View.VISIBLE);
    }

    /** The time, or "NA" where the train has none (no arrival at its first station). */
    private static String time(JSONObject train, String key) {
        String value = train.optString(key).trim();
        return value.isEmpty() ? "NA" : value;
    }

    private static String delay(int minutes) {
        return minutes > 0 ? "Delayed by " + minutes + " min" : "On time";
    }
}
