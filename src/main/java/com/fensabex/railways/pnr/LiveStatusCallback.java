/*
 * Turns one live running-status response into the state of a LiveStatusResult_expandable screen.
 * It builds an "Updated … ago" message, fills the header panel for the source, destination or next
 * station, and works out the distance and running text. It also copies each live station's times,
 * delays and platforms into the matching entry of the screen's stopsArray. All state is shared
 * through the screen reference: dayIndex and currentStationFlag are written during the station
 * scan and read afterwards by the list expansion, the seek bar and the adapter update. onError and
 * a response without a stations array both fall back to the screen's normalizeStops, and both
 * paths leave the stop list visible with the loading indicator hidden.
 */
package com.fensabex.railways.pnr;

import android.os.Handler;
import android.view.View;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.TrainTimeUtils;
import errors.ApiError;
import listeners.ResponseListener;

/**
 * Receives the live running status for a train and fills the screen's views. It also merges the
 * live station data into the screen's stopsArray.
 */
final class LiveStatusCallback implements ResponseListener {
    /**
     * The screen whose views and shared fields this callback writes; the callback keeps no other
     * state, so everything it learns, such as dayIndex and currentStationFlag, is left on the
     * screen for the rest of its code to read.
     */
    final LiveStatusResult_expandable screen;

    /**
     * Shows the failure state: no dimmed background, sheetBehavior set to state 4 (the first-load
     * path in onResponse uses 3), the plain schedule via normalizeStops, distance "0" and a fixed
     * not-available message, with the delay and message texts blanked.
     */
    @Override
    public final void onError(ApiError error) {
        screen.rootLayout.setBackground(screen.getResources().getDrawable(android.R.color.transparent));
        screen.sheetBehavior.setState(4);
        System.out.println("livestatus::::: Error => " + error.toString());
        screen.stopListLayout.setVisibility(View.VISIBLE);
        screen.loadingIndicator.setVisibility(View.GONE);
        LiveStatusResult_expandable.normalizeStops(screen);
        screen.distanceText.setText("0");
        screen.statusText.setText("Running status not available");
        screen.delayStatusText.setText("");
        screen.messageText.setText("");
        screen.infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a live response in stages: the last-updated message, the station scan that fills
     * panels and merges into stopsArray, the departed check that picks the status texts, and the
     * final visibility changes. The first three stages catch their own exceptions, so a malformed
     * field only blanks or skips its own stage.
     */
    @Override
    public final void onResponse(JSONObject mainArray) {
        System.out.println("livestatus =====>>> mainArray => " + mainArray.toString());
        // Reset to "false" once per response; the merge loop below only overwrites it, so a value
        // set for one station carries over to later stop entries until another match replaces it.
        screen.currentStationFlag = "false";

        String lastUpdated = "";
        try {
            if (mainArray.has("lastUpdated")) {
                String updatedAt = mainArray.getString("lastUpdated");
                // The response timestamp must match day, abbreviated English month, year and
                // 24-hour time; any other shape throws ParseException, leaving lastUpdated empty
                // so the message view is hidden at the end.
                DateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
                Date d1 = inputFormat.parse(updatedAt);
                // The current time is formatted and parsed back with the same pattern, so both
                // dates lose their seconds and are compared at minute precision.
                Date d2 = inputFormat.parse(inputFormat.format(Calendar.getInstance().getTime()));

                String time_string = screen.durationBetween(d1, d2);
                // An empty difference string from durationBetween is shown as "Updated just
                // now".
                lastUpdated = (time_string.trim().isEmpty() ? "Updated just now" : "Updated " + time_string + " ago");
            }
        } catch (JSONException | ParseException e) {
            System.out.println("LU catch =====>>> " + e);
        } catch (Exception e) {
            System.out.println("LU catch =====>>> " + e);
        }

        // Both stay empty unless the scan finds the current station, and they are shown only when
        // the train is not reported as not yet departed.
        String distance = "";
        String runningStatus = "";
        try {
            // locationState goes to the adapter: with curStn it becomes "Last location <code>"
            // plus the updated message on a second line, and without curStn it is only the updated
            // message. s holds curStn for matching, or is empty when curStn is absent, so a
            // non-empty station code never matches it.
            String locationState = "Last location ";
            String s = "";
            if (mainArray.has("curStn")) {
                s = mainArray.getString("curStn");
                locationState += s;
                locationState += "\n" + lastUpdated;
            } else {
                locationState = lastUpdated;
            }

            // dayIndex is the scan's result: it stays 0 unless the current station is found, and
            // the list expansion and seek bar read it after the loop.
            screen.dayIndex = 0;

            if (mainArray.has("stations")) {
                try {
                    JSONArray stationsArray = mainArray.getJSONArray("stations");
                    // Each pass first refreshes the header panels, then locates this station in
                    // the schedule, updates distance and dayIndex if it is the current one, and
                    // finally copies its live values into the schedule entry.
                    for (int i = 0; i < stationsArray.length(); i++) {
                        JSONObject stationObj = stationsArray.getJSONObject(i);
                        String stnCode = stationObj.getString("stnCode");
                        try {
                            System.out.print("CALLING>>>>>>>>");
                            // These four texts depend only on the first and last entries, so every
                            // pass writes the same values; a missing field here also skips the
                            // panel below for this pass, but not the merge.
                            screen.departureText.setText(TrainTimeUtils.formatTime12h(stationsArray.getJSONObject(0).getString("schDepTime").trim()) + " (" + LiveStatusResult_expandable.dayLabel(screen, stationsArray.getJSONObject(0).getString("actDepDate").trim()) + ")");
                            screen.arrivalText.setText(TrainTimeUtils.formatTime12h(stationsArray.getJSONObject(stationsArray.length() - 1).getString("schArrTime").trim()) + " (" + LiveStatusResult_expandable.dayLabel(screen, stationsArray.getJSONObject(stationsArray.length() - 1).getString("actArrDate").trim()) + ")");
                            screen.sourceNameText.setText(stationsArray.getJSONObject(0).getString("stnCodeName").trim());
                            screen.destinationNameText.setText(stationsArray.getJSONObject(stationsArray.length() - 1).getString("stnCodeName").trim());

                            // The panel is chosen by comparing curStn with the first and last
                            // station codes; a missing curStn throws here and the catch below
                            // skips the panel for this pass. At either terminus the delay text is
                            // fixed to "On time".
                            if (mainArray.getString("curStn").equalsIgnoreCase(mainArray.getJSONArray("stations").getJSONObject(0).getString("stnCode"))) {
                                String pltNo = stationsArray.getJSONObject(0).getString("pfNo").trim();
                                screen.headerText.setText("Source Station");
                                // A halt of "0" reads "No Halt"; any other value such as "5" reads
                                // "5m Halt".
                                String halt = (stationsArray.getJSONObject(0).getString("haltMinutes").trim().toString().equalsIgnoreCase("0") ? "No" : stationsArray.getJSONObject(0).getString("haltMinutes") + "m") + " Halt";
                                screen.haltText.setText(halt);
                                screen.scheduleText.setText(TrainTimeUtils.formatTime12h(stationsArray.getJSONObject(0).getString("schArrTime").trim()).toString() + " (" + LiveStatusResult_expandable.dayLabel(screen, stationsArray.getJSONObject(0).getString("actArrDate").trim()) + ")");
                                screen.stationNameText.setText(stationsArray.getJSONObject(0).getString("stnCodeName").trim() + " (PF " + pltNo + ")");
                                screen.delayText.setVisibility(View.VISIBLE);

                                screen.delayText.setText("On time");
                                screen.delayText.setTextColor(screen.getResources().getColor(R.color.black_on_time_txt));
                            } else if (mainArray.getString("curStn").equalsIgnoreCase(mainArray.getJSONArray("stations").getJSONObject(stationsArray.length() - 1).getString("stnCode"))) {
                                screen.headerText.setText("Destination Station");
                                String pltNo = stationsArray.getJSONObject(stationsArray.length() - 1).getString("pfNo").trim();
                                String halt = (stationsArray.getJSONObject(stationsArray.length() - 1).getString("haltMinutes").trim().toString().equalsIgnoreCase("0") ? "No" : stationsArray.getJSONObject(stationsArray.length() - 1).getString("haltMinutes") + "m") + " Halt";
                                screen.haltText.setText(halt);
                                screen.scheduleText.setText((TrainTimeUtils.formatTime12h(stationsArray.getJSONObject(stationsArray.length() - 1).getString("schArrTime").trim()) + " (" + LiveStatusResult_expandable.dayLabel(screen, stationsArray.getJSONObject(stationsArray.length() - 1).getString("actArrDate").trim())) + ")");
                                screen.stationNameText.setText(stationsArray.getJSONObject(stationsArray.length() - 1).getString("stnCodeName").trim() + " (PF " + pltNo + ")");
                                screen.delayText.setVisibility(View.VISIBLE);

                                screen.delayText.setText("On time");
                                screen.delayText.setTextColor(screen.getResources().getColor(R.color.black_on_time_txt));
                            } else {
                                screen.headerText.setText("Next Station");
                                // The next-station panel reads dayIndex + 1 while the
                                // scan is still running. Before the current station is found the
                                // index is 0, so entry 1 is used, and the last pass of the loop
                                // decides what stays on screen.
                                String pltNo = stationsArray.getJSONObject(screen.dayIndex + 1).getString("pfNo").trim();
                                String halt = (stationsArray.getJSONObject(screen.dayIndex + 1).getString("haltMinutes").trim().toString().equalsIgnoreCase("0") ? "No" : stationsArray.getJSONObject(screen.dayIndex + 1).getString("haltMinutes") + "m") + " Halt";
                                screen.haltText.setText(halt);

                                // A non-"0" arrival delay makes the delay text visible, for
                                // example "12m delay"; with "0" the text is still set but hidden.
                                if (!stationsArray.getJSONObject(screen.dayIndex + 1).getString("delayArr").equals("0")) {
                                    screen.delayText.setVisibility(View.VISIBLE);
                                    screen.statusHeaderLayout.setBackgroundColor(screen.getResources().getColor(R.color.status_header_delay));
                                } else {
                                    screen.delayText.setVisibility(View.GONE);
                                    screen.statusHeaderLayout.setBackgroundColor(screen.getResources().getColor(R.color.status_header_delay));
                                }
                                screen.delayText.setText(stationsArray.getJSONObject(screen.dayIndex + 1).getString("delayArr").trim() + "m delay");
                                screen.scheduleText.setText(TrainTimeUtils.formatTime12h(stationsArray.getJSONObject(screen.dayIndex + 1).getString("schArrTime").trim()) + " (" + LiveStatusResult_expandable.dayLabel(screen, stationsArray.getJSONObject(screen.dayIndex + 1).getString("actArrDate").trim()) + ")");
                                screen.stationNameText.setText(stationsArray.getJSONObject(screen.dayIndex + 1).getString("stnCodeName").trim() + " (PF " + pltNo + ")");

                                // Runs only while isFirstLoad is set, dimming the root layout and
                                // setting sheetBehavior to state 3 before calling clearFirstLoad.
                                if (screen.isFirstLoad) {
                                    screen.rootLayout.setBackground(screen.getResources().getDrawable(R.color.transparent_dark));
                                    screen.sheetBehavior.setState(3);
                                    LiveStatusResult_expandable.clearFirstLoad(screen);
                                }
                            }
                        } catch (Exception e) {
                            // A failure here only skips the panel updates for this pass; the
                            // schedule lookup, distance and merge steps still run.
                            e.printStackTrace();
                        }

                        // Position of this station in the schedule, -1 if it is not listed there
                        int jo_index = -1;
                        // Matching is case-insensitive on the entry's Station.code and stops at
                        // the first hit, so with duplicate codes in stopsArray only the first
                        // position receives live data.
                        for (int j = 0; j < screen.stopsArray.length(); j++) {
                            JSONObject jotemp = screen.stopsArray.getJSONObject(j);
                            JSONObject jo = jotemp.getJSONObject("Station");
                            String stationCode = jo.getString("code");
                            if (stnCode.equalsIgnoreCase(stationCode)) {
                                jo_index = j;
                                break;
                            }
                        }

                        // Distance is the next station's distance value minus distanceCovered; for
                        // example, a next-stop distance of "120" with "45" covered gives "75". At
                        // the last station its own distance is used and the text becomes
                        // "Reached". Non-numeric values throw and end the scan through the outer
                        // catch.
                        if (i == 0 && stnCode.equalsIgnoreCase(s)) {
                            screen.dayIndex = i;
                            distance = String.valueOf(Integer.parseInt(stationsArray.getJSONObject(i + 1).getString("distance")) - Integer.parseInt(mainArray.getString("distanceCovered")));
                            runningStatus = "To reach " + stationsArray.getJSONObject(i + 1).getString("stnCodeName").trim();
                        } else if (i == stationsArray.length() - 1 && stnCode.equalsIgnoreCase(s)) {
                            screen.dayIndex = i;
                            distance = String.valueOf(Integer.parseInt(stationsArray.getJSONObject(i).getString("distance")) - Integer.parseInt(mainArray.getString("distanceCovered")));
                            runningStatus = "Reached " + stationsArray.getJSONObject(i).getString("stnCodeName").trim();
                        } else {
                            if (stnCode.equalsIgnoreCase(s)) {
                                distance = String.valueOf(Integer.parseInt(stationsArray.getJSONObject(i + 1).getString("distance")) - Integer.parseInt(mainArray.getString("distanceCovered")));
                                runningStatus = "To reach " + stationsArray.getJSONObject(i + 1).getString("stnCodeName").trim();
                                // For a middle station, dayIndex becomes i when the station has a
                                // schedule entry and i - 1 when it has none; for example, a
                                // current station at position 4 that is missing from stopsArray
                                // gives dayIndex 3.
                                if (jo_index == -1)
                                    screen.dayIndex = i - 1;
                                else
                                    screen.dayIndex = i;
                            }
                        }

                        // Copy the live values into the matching schedule entry
                        if (jo_index >= 0) {
                            try {
                                JSONObject jo_Station = screen.stopsArray.getJSONObject(jo_index);
                                JSONObject jo2 = jo_Station.getJSONObject("Station");
                                JSONObject joArrivalTime = jo_Station.getJSONObject("ArrivalDetails");
                                JSONObject joDepTime = jo_Station.getJSONObject("DepartureDetails");

                                try {
                                    // expectedPlatformNumber becomes the parsed
                                    // ExpectedPlatformNo, or -1 when the key is missing, blank,
                                    // the text "null" or not an integer, since any exception here
                                    // also writes -1.
                                    if (stationObj.getString("ExpectedPlatformNo") != null && !stationObj.getString("ExpectedPlatformNo").trim().isEmpty()) {
                                        if (!stationObj.getString("ExpectedPlatformNo").trim().equalsIgnoreCase("") && !stationObj.getString("ExpectedPlatformNo").trim().equalsIgnoreCase("null"))
                                            jo2.put("expectedPlatformNumber", Integer.parseInt(stationObj.getString("ExpectedPlatformNo")));
                                        else
                                            jo2.put("expectedPlatformNumber", -1);
                                    } else
                                        jo2.put("expectedPlatformNumber", -1);
                                } catch (Exception e) {
                                    jo2.put("expectedPlatformNumber", -1);
                                }
                                // currentStationFlag is "true" on the current station's own entry.
                                // Otherwise, if the current station is one of this entry's
                                // IntermediateStations, the flag is set to that position as a
                                // string, with the last match winning, and the value is written as
                                // CheckLiveTrainStatus.
                                if (s.equalsIgnoreCase(stnCode)) {
                                    screen.currentStationFlag = "true";
                                } else {
                                    // A schedule entry without IntermediateStations throws here,
                                    // so the remaining fields for this station are skipped and
                                    // only logged by the catch below.
                                    JSONArray joArray = jo_Station.getJSONArray("IntermediateStations");
                                    for (int j = 0; j < joArray.length(); j++) {
                                        JSONObject joTemp = joArray.getJSONObject(j);
                                        JSONObject joStation = joTemp.getJSONObject("Station");
                                        String stationCode = joStation.getString("code");
                                        if (s.equalsIgnoreCase(stationCode)) {
                                            screen.currentStationFlag = String.valueOf(j);
                                        }
                                    }
                                }
                                jo2.put("CheckLiveTrainStatus", screen.currentStationFlag);

                                // Each live field is copied separately with its own fallback:
                                // empty strings for code and name, -1 for the platform, "-" for
                                // actual times and 0 for delays, so one bad field never blocks the
                                // others.
                                try {
                                    jo2.put("code", stationObj.getString("stnCode"));
                                } catch (Exception e) {
                                    jo2.put("code", "");
                                }
                                try {
                                    jo2.put("name", stationObj.getString("stnCodeName"));
                                } catch (Exception e) {
                                    jo2.put("name", "");
                                }
                                try {
                                    jo2.put("platformNumber", stationObj.getInt("pfNo"));
                                } catch (Exception e) {
                                    jo2.put("platformNumber", -1);
                                }

                                try {
                                    joArrivalTime.put("actualArrivalTime", stationObj.getString("actArr"));
                                } catch (Exception e) {
                                    joArrivalTime.put("actualArrivalTime", "-");
                                }
                                try {
                                    joArrivalTime.put("arrivalDelay", stationObj.getInt("delayArr"));
                                } catch (Exception e) {
                                    joArrivalTime.put("arrivalDelay", 0);
                                }

                                try {
                                    joDepTime.put("actualDepartureTime", stationObj.getString("actDep"));
                                } catch (Exception e) {
                                    joDepTime.put("actualDepartureTime", "-");
                                }
                                try {
                                    joDepTime.put("departureDelay", stationObj.getInt("delayDep"));
                                } catch (Exception e) {
                                    joDepTime.put("departureDelay", 0);
                                }

                                // The three objects are stored back under their keys, and
                                // HaltMinutes is copied as the raw string; a missing haltMinutes
                                // throws and is only logged.
                                screen.stopsArray.getJSONObject(jo_index).put("Station", jo2);
                                screen.stopsArray.getJSONObject(jo_index).put("ArrivalDetails", joArrivalTime);
                                screen.stopsArray.getJSONObject(jo_index).put("DepartureDetails", joDepTime);
                                screen.stopsArray.getJSONObject(jo_index).put("HaltMinutes", stationObj.getString("haltMinutes"));
                            } catch (Exception e) {
                                System.out.println(i + "=====>>> jo_Station Exception: " + e);
                            }
                        }
                    }

                    // The adapter receives the merged stopsArray, the current station code and the
                    // location text only after every station has been processed.
                    screen.stationAdapter.update(screen.stopsArray, s, locationState);

                    // The expansion is posted 200 ms later and reads dayIndex when it runs. new
                    // Handler() binds to the calling thread's Looper, so this stage needs a thread
                    // that has one; otherwise the catch below falls back to normalizeStops.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            screen.stopListView.expandGroup(screen.dayIndex, true);
                        }
                    }, 200);

                    // Progress is the integer percentage of dayIndex over the number of schedule
                    // entries; for example, dayIndex 5 of 20 entries gives 25. An empty stopsArray
                    // divides by zero and falls into the catch below.
                    int progress = (100 * screen.dayIndex) / (screen.stopsArray.length());
                    screen.seekBar.setProgress(progress);
                } catch (Exception e) {
                    // Live data could not be applied, show the plain schedule instead
                    LiveStatusResult_expandable.normalizeStops(screen);
                }
            } else {
                LiveStatusResult_expandable.normalizeStops(screen);
            }
        } catch (JSONException e) {
            System.out.println("=====>>> JSONException: " + e);
            e.printStackTrace();
        } catch (Exception e) {
            System.out.println("=====>>> Exception: " + e);
            e.printStackTrace();
        }

        // A missing departed key counts as departed, and if getBoolean throws, isDepatured stays
        // true, so only an explicit false shows the not-started texts.
        boolean isDest = false;
        boolean isDepatured = true;
        try {
            isDest = mainArray.has("departed");
            isDepatured = mainArray.getBoolean("departed");
        } catch (JSONException e) {
            System.out.println("catch1 departed::::::: " + e.getMessage());
        } catch (Exception e) {
            System.out.println("catch2 departed::::::: " + e.getMessage());
        }

        if (isDest && !isDepatured) {
            screen.distanceText.setText("0");
            screen.statusText.setText("Train has not started yet");
            screen.delayStatusText.setText("On time");
        } else {
            screen.distanceText.setText(distance);
            screen.statusText.setText(runningStatus);

            try {
                // A missing or non-positive totalLateMins shows the on-time text and header
                // colour, and a non-numeric value blanks the text through the catch.
                if (mainArray.has("totalLateMins") && (Integer.parseInt(mainArray.getString("totalLateMins"))) > 0) {

                    int time = Integer.parseInt(mainArray.getString("totalLateMins"));

                    // Hours use the remainder after whole days and minutes the remainder after
                    // whole hours; for example, 1505 gives 1 day, 1 hour and 5 mins. Zero parts
                    // are left out of the text, but their separating spaces remain.
                    int day = (time / 1440);
                    int hour = (time % 1440) / 60;
                    int min = (time % 60);

                    String drhm = ((day != 0) ? day + " day, " : "") + " " + ((hour != 0) ? hour + " hours, " : "") + " " + ((min != 0) ? min + " mins" : "");

                    screen.delayStatusText.setText("Running late by " + drhm);
                } else {
                    screen.delayStatusText.setText("Running on time");
                    screen.statusHeaderLayout.setBackgroundColor(screen.getResources().getColor(R.color.status_header_on_time));
                }
            } catch (Exception e) {
                screen.delayStatusText.setText("");
            }
        }
        screen.infoLayout.setVisibility(View.VISIBLE);
        // The message view is hidden when no timestamp could be read, and its text is set either
        // way.
        if (lastUpdated.trim().isEmpty())
            screen.messageText.setVisibility(View.GONE);
        else
            screen.messageText.setVisibility(View.VISIBLE);
        screen.messageText.setText(lastUpdated);
        // The list is shown and the loader hidden on every path through onResponse, because each
        // earlier stage catches its own exceptions.
        screen.stopListLayout.setVisibility(View.VISIBLE);
        screen.loadingIndicator.setVisibility(View.GONE);

    }

    /**
     * Only keeps the screen reference; the constructor reads nothing from it.
     */
    LiveStatusCallback(LiveStatusResult_expandable result_expandable) {
        this.screen = result_expandable;
    }
}
