package com.fensabex.railways.pnr;

import org.json.JSONException;
import org.json.JSONObject;

import errors.ApiError;
import listeners.ResponseListener;

final class DaysOfRunCallback implements ResponseListener {
    final LiveStatusResult_expandable liveStatus;

    @Override
    public final void onError(ApiError error) {
        System.out.println("livestatus::::: error => " + error.toString());
        // A failed request and a null response both go on to the live status fetch.
        this.liveStatus.fetchLiveStatus(true);
    }

    DaysOfRunCallback(LiveStatusResult_expandable liveStatus) {
        this.liveStatus = liveStatus;
    }

    @Override
    public final void onResponse(JSONObject doRResponse) {
        if (doRResponse == null) {
            this.liveStatus.fetchLiveStatus(true);
        } else {
            // Take the running days from the response unless all seven are already known
            if (!this.liveStatus.runningDays.has("Mon") || !this.liveStatus.runningDays.has("Tue") || !this.liveStatus.runningDays.has("Wed") || !this.liveStatus.runningDays.has("Thu") || !this.liveStatus.runningDays.has("Fri") || !this.liveStatus.runningDays.has("Sat") || !this.liveStatus.runningDays.has("Sun")) {
                try {
                    // A missing or non-object "DaysOfRun" leaves an empty object. The seven-day
                    // check then fails again on the next response, so the replacement is retried.
                    this.liveStatus.runningDays = doRResponse.getJSONObject("DaysOfRun");
                } catch (JSONException e2) {
                    this.liveStatus.runningDays = new JSONObject();
                } catch (Exception e) {
                    this.liveStatus.runningDays = new JSONObject();
                }
            }
            // Runs whether or not "DaysOfRun" was read, so the response is handled even when
            // runningDays is empty.
            this.liveStatus.parseScheduleResponse(doRResponse);
        }
    }
}
