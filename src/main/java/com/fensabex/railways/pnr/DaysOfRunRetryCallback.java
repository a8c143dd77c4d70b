package com.fensabex.railways.pnr;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiError;
import callback.ResponseListener;

final class DaysOfRunRetryCallback implements ResponseListener {
    final LiveStatusResult_expandable liveStatus;

    @Override
    public final void onError(ApiError error) {
        System.out.println("livestatus::::: error2 => " + error.toString());
        // A failed request and a null response both go to showError.
        LiveStatusResult_expandable.showError(this.liveStatus);
    }

    DaysOfRunRetryCallback(LiveStatusResult_expandable liveStatus) {
        this.liveStatus = liveStatus;
    }

    @Override
    public final void onResponse(JSONObject doRResponse) {
        if (doRResponse == null) {
            LiveStatusResult_expandable.showError(this.liveStatus);
        } else {
            // Take the running days from the response unless all seven are already known
            if (!this.liveStatus.daysOfRun.has("Mon") || !this.liveStatus.daysOfRun.has("Tue") || !this.liveStatus.daysOfRun.has("Wed") || !this.liveStatus.daysOfRun.has("Thu") || !this.liveStatus.daysOfRun.has("Fri") || !this.liveStatus.daysOfRun.has("Sat") || !this.liveStatus.daysOfRun.has("Sun")) {
                try {
                    // A missing or non-object "DaysOfRun" leaves an empty object. The seven-day
                    // check then fails again on the next response, so the replacement is retried.
                    this.liveStatus.daysOfRun = doRResponse.getJSONObject("DaysOfRun");
                } catch (JSONException e2) {
                    this.liveStatus.daysOfRun = new JSONObject();
                } catch (Exception e) {
                    this.liveStatus.daysOfRun = new JSONObject();
                }
            }
            // Runs whether or not "DaysOfRun" was read, so handleRetryResponse may see an empty
            // daysOfRun.
            this.liveStatus.handleRetryResponse(doRResponse);
        }
    }
}
