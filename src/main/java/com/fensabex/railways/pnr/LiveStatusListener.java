/*
 * Fills the live-status screen of the owning LiveStatusResult_expandable from one JSON response.
 * onResponse builds a "Last updated" label from ltsLastUpdatedTime and reads the current and
 * last-halt station codes. It then fills the journey summary and a header panel for the source,
 * the destination or the next station. Next it rebuilds every route station into the nested JSON
 * shape handed to ExpandableStationAdapter and sets the progress bar. Throughout, it reads and
 * writes the owner's views and its dayIndex, currentStationFlag and isFirstLoad fields; onError
 * only swaps the loading indicator for the stop list.
 */
package com.fensabex.railways.pnr;

import android.os.Handler;
import android.view.View;

import adapters.ExpandableStationAdapter;
import analytics.TrainTimeUtils;
import errors.ApiError;
import listeners.ResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback given the API response. It keeps no state of its own and writes every result straight
 * into the owner's views and fields.
 */
final class LiveStatusListener implements ResponseListener {
    /**
     * Holds the views and shared state (dayIndex, currentStationFlag, isFirstLoad, stopsArray,
     * stationAdapter) that both callbacks update.
     */
    final LiveStatusResult_expandable owner;

    LiveStatusListener(LiveStatusResult_expandable owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ApiError error) {
        // On failure no station data is parsed. The stop list layout is shown with whatever it
        // held before, and the loading indicator is hidden.
        System.out.println("livestatus x=====>>> Error => " + error.toString());
        owner.stopListLayout.setVisibility(View.VISIBLE);
        owner.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void onResponse(JSONObject rss) {
        System.out.println("livestatus x == == >> response from livestatus_mmt_url");
        // Stays empty when ltsLastUpdatedTime is absent or cannot be parsed; the label is then
        // hidden at the end of onResponse.
        String lastUpdate = "";
        // Collects one adapter-shaped object per route station. It is filled by index in the loop
        // further down.
        JSONArray station_arr = new JSONArray();
        if (rss.has("ltsLastUpdatedTime")) {
            try {
                // The response time carries no year, so the current year is appended to match the
                // trailing yyyy of the pattern. The value must therefore look like "hh:mm a MMMM
                // dd".
                String currentDate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                String ltsLastUpdatedTime = rss.getString("ltsLastUpdatedTime") + " " + currentDate;
                // The pattern uses the English locale, so the month name must be in English.
                // Otherwise parse throws, and lastUpdate stays empty, which hides the
                // label further down.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a MMMM dd yyyy", Locale.ENGLISH);
								Date lastUpdatedTimeDate = simpleDateFormat.parse(ltsLastUpdatedTime);
                // The current time is formatted and parsed back so that both dates have the same
                // minute precision with no seconds. That way the difference computed next is not
                // skewed by the seconds of the clock.
                Date currentTimeDate = simpleDateFormat.parse(simpleDateFormat.format(Calendar.getInstance().getTime()));
                // An empty result from durationBetween is shown as "Last updated now". Any other
                // text is wrapped as "Last updated <text> ago".
                String dateFormat = owner.durationBetween(lastUpdatedTimeDate, currentTimeDate);
                if (!dateFormat.isEmpty()) {
                    lastUpdate = "Last updated " + dateFormat + " ago";
                } else {
                    lastUpdate = "Last updated now";
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();

            }
				}

        owner.messageText.setText(lastUpdate);
        String currentStationId = "";
        String lastHaltStationId = "";

        // The presence check is on "currentlyAt", but the values read are "currentlyAtCode" and
        // "lastHaltStationCode". If the first is missing, both ids stay empty; if only the second
        // is missing, the current id is kept and the last-halt id stays empty.
        if (rss.has("currentlyAt")) {
            try {
                currentStationId = rss.getString("currentlyAtCode");
                lastHaltStationId = rss.getString("lastHaltStationCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            if (rss.has("stations")) {
                // stations and jo_Station refer to the same array taken from the response, so all
                // indexes below point to the same station entries.
                JSONArray stations = rss.getJSONArray("stations");
                JSONArray jo_Station = rss.getJSONArray("stations");
                // Locate the first route station matching the last halt
                int i2;
                // If no station code matches the last halt, owner.dayIndex keeps the value it had
                // before this response. An empty lastHaltStationId only matches a station whose
                // trimmed code is also empty.
                for (i2 = 0; i2 < stations.length(); i2++) {
                    String station_mainCode = stations.getJSONObject(i2).getString("stationCode");
                    if (lastHaltStationId.trim().equalsIgnoreCase(station_mainCode.trim())) {
                        owner.dayIndex = i2;
                        break;
                    }
                }
                try {
                    // The summary always uses the first station's departure and the last station's
                    // arrival. Each field has its own try, so one bad field leaves only that view
                    // unchanged.
                    owner.departureText.setText(TrainTimeUtils.formatTime12h(
                            jo_Station.getJSONObject(0).getString("departureTime").trim())
                            + " (" + TrainTimeUtils.formatDayLabel(
                                    jo_Station.getJSONObject(0).getString("departureDate")) + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    try {
                        owner.arrivalText.setText(TrainTimeUtils.formatTime12h(
                                jo_Station.getJSONObject(jo_Station.length() - 1).getString("arrivalTime")).trim()
                                + " (" + TrainTimeUtils.formatDayLabel(
                                        jo_Station.getJSONObject(jo_Station.length() - 1).getString("arrivalDate")) + ")");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        owner.sourceNameText.setText(jo_Station.getJSONObject(0).getString("stationName"));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    try {
                        owner.destinationNameText.setText(jo_Station.getJSONObject(jo_Station.length() - 1).getString("stationName"));
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    // The header panel takes one of three branches by the current station code:
                    // the first route station, the last route station, or otherwise the station
                    // after dayIndex.
                    if (currentStationId.equalsIgnoreCase(jo_Station.getJSONObject(0).getString("stationCode"))) {
                        int nextPlatform2 = 0;
                        try {
                            // Platform strings have "PLATFORM" removed and are then trimmed, so
                            // "PLATFORM 3" becomes 3. Any failure leaves 0, which is shown as "PF
                            // 0".
                            nextPlatform2 = Integer.parseInt(jo_Station.getJSONObject(0).getString("platform").replace("PLATFORM", "").trim().toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        owner.headerText.setText("Source Station");
                        try {
                            owner.delayText.setText(jo_Station.getJSONObject(0).getString("delayArr").trim() + "m delay");
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                        try {
                            String halt = "No";
                            // A HaltMinutes of 0 gives "No Halt", and 5 gives "5m Halt". A missing
                            // or non-integer value throws, and the halt text is left as it was.
                            if (jo_Station.getJSONObject(0).getInt("HaltMinutes") != 0) {
                                halt = String.valueOf(jo_Station.getJSONObject(0).getInt("HaltMinutes")) + "m";
                            }
                            owner.haltText.setText(halt + " Halt");
                        } catch (Exception e7) {
                            e7.printStackTrace();
                        }
                        try {
                            try {
                                owner.scheduleText.setText(TrainTimeUtils.formatTime12h(
                                        jo_Station.getJSONObject(0).getString("departureTime").trim())
                                        + " (" + TrainTimeUtils.formatDayLabel(
                                                jo_Station.getJSONObject(0).getString("departureDate")) + ")");
                            } catch (Exception e8) {
                                e8.printStackTrace();
                            }
                            try {
                                owner.stationNameText.setText(jo_Station.getJSONObject(0).getString("stationName") + " (" + "PF " + String.valueOf(nextPlatform2) + ")");
                            } catch (Exception e9) {
                                e9.printStackTrace();
                            }
                            // At the source, the delay text set a few lines above is always
                            // replaced by a visible "On time" in the on-time colour.
                            owner.delayText.setVisibility(View.VISIBLE);
                            owner.delayText.setText("On time");
                            owner.delayText.setTextColor(owner.getResources().getColor(R.color.black_on_time_txt));
                        } catch (Exception e10) {
                            e10.printStackTrace();
                        }
                    } else if (currentStationId.equalsIgnoreCase(jo_Station.getJSONObject(jo_Station.length() - 1).getString("stationCode"))) {
                        int journeyEndPlatform = 0;
                        try {
                            // The catch is empty, so a missing or non-numeric platform at the
                            // destination just shows "PF 0".
                            journeyEndPlatform = Integer.parseInt(jo_Station.getJSONObject(jo_Station.length() - 1).getString("platform").replace("PLATFORM", "").trim().toString());
                        } catch (Exception ex) {
                        }
                        owner.headerText.setText("Destination Station");
                        try {
                            owner.scheduleText.setText(TrainTimeUtils.formatTime12h(
                                    jo_Station.getJSONObject(jo_Station.length() - 1).getString("arrivalTime").trim())
                                    + " (" + TrainTimeUtils.formatDayLabel(
                                            jo_Station.getJSONObject(jo_Station.length() - 1).getString("arrivalDate")) + ")");
                        } catch (Exception e13) {
                            e13.printStackTrace();
                        }
                        try {
                            owner.stationNameText.setText(jo_Station.getJSONObject(jo_Station.length() - 1).getString("stationName") + " (" + "PF " + String.valueOf(journeyEndPlatform) + ")");
                        } catch (Exception e14) {
                            e14.printStackTrace();
                        }
                        try {
                            owner.delayText.setText(jo_Station.getJSONObject(jo_Station.length() - 1).getString("delayArr").trim() + "m delay");
                        } catch (Exception e15) {
                            e15.printStackTrace();
                        }
                        try {
                            // At the destination, a zero or missing delay replaces the delay text
                            // set just above with "On time".
                            owner.delayText.setVisibility(View.VISIBLE);
                            // optString returns "0" when delayArr is absent, so a missing delay is
                            // also treated as on time.
                            if (jo_Station.getJSONObject(jo_Station.length() - 1).optString("delayArr", "0").trim().equals("0")) {
                                owner.delayText.setText("On time");
                            }
                            owner.delayText.setTextColor(owner.getResources().getColor(R.color.black_on_time_txt));
                        } catch (Exception e16) {
                            e16.printStackTrace();
                        }
                    } else {
                        owner.headerText.setText("Next Station");
                        int nextPlatform10 = 0;
                        try {
                            // The next station is the entry after dayIndex. When dayIndex is the
                            // last index, every lookup on dayIndex + 1 throws, and each affected
                            // view keeps its earlier text.
                            nextPlatform10 = Integer.parseInt(
                                    jo_Station.getJSONObject(owner.dayIndex + 1).getString("platform")
                                            .replace("PLATFORM", "").trim().toString());
                        } catch (Exception ex) {
                        }
                        try {
                            String halt = "No";
                            if (jo_Station.getJSONObject(owner.dayIndex + 1).getInt("HaltMinutes") != 0) {
                                halt = String.valueOf(jo_Station.getJSONObject(owner.dayIndex + 1).getInt("HaltMinutes")) + "m";
                            }
                            owner.haltText.setText(halt + " Halt");
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                        try {
                            // Only the delay's visibility depends on the next station's delayArr
                            // being exactly "0". The background colour is the same in both
                            // branches.
                            if (jo_Station.getJSONObject(owner.dayIndex + 1).getString("delayArr").toString().equalsIgnoreCase("0")) {
                                owner.delayText.setVisibility(View.GONE);
                                owner.statusHeaderLayout.setBackgroundColor(owner.getResources().getColor(R.color.status_header_delay));
                            } else {
                                owner.delayText.setVisibility(View.VISIBLE);
                                owner.statusHeaderLayout.setBackgroundColor(owner.getResources().getColor(R.color.status_header_delay));
                            }
                        } catch (Exception e23) {
                            e23.printStackTrace();
                        }
                        try {
                            // The delay amount shown is read from the station at dayIndex, the
                            // last halt, not from the next station used for the visibility check
                            // above.
                            owner.delayText.setText(jo_Station.getJSONObject(owner.dayIndex).getString("delayArr").trim() + "m delay");
                        } catch (Exception e21) {
                            e21.printStackTrace();
                        }
                        try {
                            owner.scheduleText.setText(TrainTimeUtils.formatTime12h(
                                    jo_Station.getJSONObject(owner.dayIndex + 1).getString("arrivalTime").trim())
                                    + " (" + TrainTimeUtils.formatDayLabel(
                                            jo_Station.getJSONObject(owner.dayIndex + 1).getString("arrivalDate")) + ")");
                        } catch (Exception e24) {
                            e24.printStackTrace();
                        }
                        try {
                            owner.stationNameText.setText(jo_Station.getJSONObject(owner.dayIndex + 1).getString("stationName") + " (" + "PF " + String.valueOf(nextPlatform10) + ")");
                        } catch (Exception e25) {
                            e25.printStackTrace();
                        }
                        try {
                            // The panel is expanded only when owner.isFirstLoad is set.
                            if (owner.isFirstLoad) {
                                // This block runs only on the first load. After the background and
                                // sheet-state change, clearFirstLoad is called on the owner.
                                owner.rootLayout.setBackground(owner.getResources().getDrawable(R.color.transparent_dark));
                                owner.sheetBehavior.setState(3);
                                LiveStatusResult_expandable.clearFirstLoad(owner);
                            }
                        } catch (Exception e26) {
                            e26.printStackTrace();
                        }
                    }
                } catch (Exception e17) {
                    e17.printStackTrace();
                }
                // Build the station entries shown by the expandable list
                for (int location4 = 0; location4 < jo_Station.length(); location4++) {
                    // These reads sit outside the per-station try. A station without stationCode
                    // throws to the outer JSONException catch, which skips the adapter, the group
                    // expansion and the progress bar.
                    JSONObject station_main = jo_Station.getJSONObject(location4);
                    String st_Code_chk = station_main.getString("stationCode");
                    JSONArray stopJArray = new JSONArray();
                    JSONObject stopObj1 = new JSONObject();
                    JSONObject stopObj2 = new JSONObject();
                    JSONObject stopObj3 = new JSONObject();
                    if (currentStationId.equalsIgnoreCase(st_Code_chk)) {
                        // currentStationFlag is not reset per station. After it is set to "true"
                        // here, or to an intermediate index below, every later station and stop
                        // carries the same value until it is reset after the loop.
                        owner.currentStationFlag = "true";
                    }
                    try {
                        // getJSONArray throws when intermediateStations is missing. The catch then
                        // leaves stopJArray empty, so the station gets an empty
                        // IntermediateStations list.
                        if (station_main.getJSONArray("intermediateStations") != null) {
                            int inter = 0;
                            JSONObject stopObjIt;
                            for (; inter < station_main.getJSONArray("intermediateStations").length(); inter++) {
                                stopObjIt = station_main.getJSONArray("intermediateStations").getJSONObject(inter);
                                if (currentStationId.equalsIgnoreCase(stopObjIt.getString("stationCode"))) {
                                    // Matching an intermediate stop stores that stop's index
                                    // within this station's list, such as "2", as the flag for
                                    // this stop and all that follow.
                                    owner.currentStationFlag = String.valueOf(inter);
                                }
                                JSONObject stopObj11 = new JSONObject();
                                JSONObject stopObj12 = new JSONObject();
                                stopObj11.put("name", stopObjIt.getString("stationName"));
                                stopObj11.put("code", stopObjIt.getString("stationCode"));
                                // Distances have "kms" removed and are then trimmed, so "120 kms"
                                // is stored as "120".
                                stopObj11.put("Distance", stopObjIt.getString("distanceFromOrigin").replace("kms", "").trim());
                                JSONObject stopObj13 = new JSONObject();
                                stopObj13.put("scheduledArrivalTime", "");
                                JSONObject stopObj14 = new JSONObject();
                                stopObj14.put("scheduledDepartureTime", "");
                                JSONObject stopObj15 = new JSONObject();
                                stopObj15.put("latitude", "0");
                                stopObj15.put("longitude", "0");
                                stopObj12.put("Station", stopObj11);
                                stopObj12.put("ArrivalDetails", stopObj13);
                                stopObj12.put("DepartureDetails", stopObj14);
                                stopObj12.put("CheckLiveTrainStatus", owner.currentStationFlag);
                                stopObj12.put("Location", stopObj15);
                                stopObj12.put("StopNumber", "0");
                                stopObj12.put("Distance", stopObjIt.getString("distanceFromOrigin").replace("kms", "").trim());
                                // Intermediate stops carry placeholder times, a zero location and
                                // StopNumber "0". Only name, code, distance and the current flag
                                // come from the response.
                                stopJArray.put(inter, stopObj12);
                            }
                        }
                    } catch (Exception e38) {
                        e38.printStackTrace();
                    }
                    // -1 marks a missing or non-numeric platform for the adapter. The header panel
                    // above uses 0 for the same case.
                    int platformNumber = -1;
                    try {
                        platformNumber = Integer.parseInt(station_main.getString("platform").replace("PLATFORM", "").trim().toString());
                    } catch (Exception exx) {
                    }
                    stopObj1.put("CheckLiveTrainStatus", owner.currentStationFlag);
                    stopObj1.put("name", station_main.getString("stationName"));
                    stopObj1.put("code", station_main.getString("stationCode"));
                    stopObj1.put("expectedPlatformNumber", platformNumber);
                    stopObj1.put("platformNumber", platformNumber);
                    // Arrival and departure fields fall back to "-" for times and 0 for delays, so
                    // one missing field does not drop the station.
                    try {
                        try {
                            stopObj2.put("actualArrivalTime", station_main.getString("arrivalTime"));
                        } catch (Exception e3) {
                            stopObj2.put("actualArrivalTime", "-");
                        }
                        try {
                            stopObj2.put("scheduledArrivalTime", station_main.getString("scheduledArrivalTime"));
                        } catch (Exception e3) {
                            stopObj2.put("scheduledArrivalTime", "-");
                        }
                        try {
                            stopObj2.put("arrivalDelay", station_main.getInt("delayArr"));
                        } catch (Exception e3) {
                            stopObj2.put("arrivalDelay", 0);
                        }
                        try {
                            stopObj3.put("actualDepartureTime", station_main.getString("departureTime"));
                        } catch (Exception e3) {
                            stopObj3.put("actualDepartureTime", "-");
                        }
                        try {
                            stopObj3.put("scheduledDepartureTime", station_main.getString("scheduledDepartureTime"));
                        } catch (Exception e3) {
                            stopObj3.put("scheduledDepartureTime", "-");
                        }
                        try {
                            stopObj3.put("departureDelay", station_main.getInt("delayDep"));
                        } catch (Exception e) {
                            stopObj3.put("departureDelay", 0);
                        }
                        JSONObject stopObj4 = new JSONObject();
                        JSONObject stopObjDayDetails = new JSONObject();
                        // dayCount has no fallback. If it is missing, the outer catch logs the
                        // station and skips it, and the next station is still put at its own
                        // index, which leaves a null gap in station_arr.
                        stopObjDayDetails.put("dayCount", station_main.getInt("dayCount"));
                        stopObjDayDetails.put("scheduledDayCount", "");
                        stopObjDayDetails.put("dayDifference", "");
                        JSONObject stopObjMetaDetails = new JSONObject();
                        stopObjMetaDetails.put("StoppingStation", true);
                        stopObjMetaDetails.put("DivertedStation", false);
                        stopObjMetaDetails.put("CancelledStation", false);
                        try {
                            stopObj4.put("HaltMinutes", station_main.getString("HaltMinutes"));
                        } catch (Exception e41) {
                            e41.printStackTrace();
                        }
                        try {
                            stopObj4.put("JourneyDate", "");
                        } catch (Exception e42) {
                            e42.printStackTrace();
                        }
                        try {
                            stopObj4.put("MetaDetails", stopObjMetaDetails);
                        } catch (Exception e43) {
                            e43.printStackTrace();
                        }
                        try {
                            stopObj4.put("DayDetails", stopObjDayDetails);
                        } catch (Exception e44) {
                            e44.printStackTrace();
                        }
                        try {
                            stopObj4.put("Distance", station_main.getString("distanceFromOrigin").replace("kms", "").trim());
                        } catch (Exception e45) {
                            e45.printStackTrace();
                        }
                        try {
                            stopObj4.put("ArrivalDetails", stopObj2);
                        } catch (Exception e46) {
                            e46.printStackTrace();
                        }
                        try {
                            stopObj4.put("Station", stopObj1);
                        } catch (Exception e47) {
                            e47.printStackTrace();
                        }
                        try {
                            stopObj4.put("DepartureDetails", stopObj3);
                        } catch (Exception e48) {
                            e48.printStackTrace();
                        }
                        try {
                            stopObj4.put("IntermediateStations", stopJArray);
                        } catch (Exception e49) {
                            e49.printStackTrace();
                        }
                        // Putting by location4 keeps each entry at the same index as its route
                        // station, so dayIndex also names the adapter group of the last halt.
                        station_arr.put(location4, stopObj4);
                    } catch (Exception e50) {
                        System.out.println(location4 + "=====>>> jo_Station Exception: " + e50);
                    }
                }
                // A new adapter is built on every response and attached to the list. update then
                // passes it the same stations and current code together with the last-updated
                // label.
                owner.stationAdapter = new ExpandableStationAdapter(owner, station_arr, currentStationId);
								owner.stopListView.setAdapter(owner.stationAdapter);
								System.out.print("SETTIN ADAPTER >>>>3175 ");
								owner.stationAdapter.update(station_arr, currentStationId, lastUpdate);
                // Group expansion is deferred by 200 ms on a Handler tied to the calling thread's
                // Looper, so it runs after the new adapter is attached. The flag is reset both now
                // and when the callback runs.
                new Handler().postDelayed(() -> {
                    owner.stopListView.expandGroup(owner.dayIndex, true);
                    owner.currentStationFlag = "false";
                }, 200);
                owner.currentStationFlag = "false";
                // Progress uses integer division over the owner's stopsArray, not over the
                // stations just parsed. For example, dayIndex 5 with 20 stops gives 25.
                int progressPercentage = (100 * owner.dayIndex) / owner.stopsArray.length();
                owner.seekBar.setProgress(progressPercentage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // When runningStatus.header is present, it replaces the "Source Station", "Destination
            // Station" or "Next Station" header set above.
            owner.headerText.setText(rss.getJSONObject("runningStatus").getString("header"));
            // The status line is the running-status message followed by the raw currentlyAt value.
            // If either is missing, the status text is left unchanged.
            owner.statusText.setText(rss.getJSONObject("runningStatus").getString("runningStatusMessage").toString() + " " + rss.getString("currentlyAt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These views are shown whether or not the stations block succeeded, so partial data still
        // replaces the placeholder.
        owner.infoLayout.setVisibility(View.VISIBLE);
        owner.placeholderLayout.setVisibility(View.GONE);
        // An empty label, meaning the time was absent or could not be parsed, hides the message
        // view instead of showing a blank line.
        if (lastUpdate.trim().isEmpty()) {
            owner.messageText.setVisibility(View.GONE);
        } else {
            owner.messageText.setVisibility(View.VISIBLE);
        }
        owner.messageText.setText(lastUpdate);
        owner.stopListLayout.setVisibility(View.VISIBLE);
				owner.loadingIndicator.setVisibility(View.GONE);
    }
}
