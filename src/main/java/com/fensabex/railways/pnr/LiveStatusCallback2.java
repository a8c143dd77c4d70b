/*
 * Handles the result of a live running status request for LiveStatusResult_expandable. onResponse
 * reads a JSON object with optional MetaDetails, LastUpdated and Stations keys, writes summary
 * text into the screen's views, then rewrites matching entries of screen.stopsArray and hands that
 * array to screen.stationAdapter. The screen given to the constructor is the only state, and the
 * callback reads and writes its dayIndex, currentStationFlag and isFirstLoad fields. Order
 * matters: the current and source station codes are found first, dayIndex is set from the source
 * code, and the header, delay text, merge, list expansion and progress bar all read that index
 * afterwards. Most reads sit in their own try blocks, so a missing key usually blanks or skips one
 * view rather than stopping the whole update.
 */
package com.fensabex.railways.pnr;

import android.os.Handler;
import android.view.View;

import analytics.TrainTimeUtils;

import errors.ApiError;

import listeners.ResponseListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the live running status request. It fills the screen's views and merges the live
 * station data into screen.stopsArray.
 */
final class LiveStatusCallback2 implements ResponseListener {

    /**
     * Every view and every piece of shared state this callback touches is reached through this
     * screen.
     */
    final LiveStatusResult_expandable screen;

    /**
     * On failure only the stop list is shown and the loading indicator hidden. No text view is
     * cleared here, so each keeps whatever an earlier response put in it.
     */
    @Override
    public final  void onError(ApiError apiError) {
        System.out.println("livestatus x=====>>> Error => "+apiError.getErrorDetail());
        screen.stopListLayout.setVisibility(View.VISIBLE);
        screen.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public final  void onResponse(JSONObject response) {
        System.out.println("livestatus x=====>>> response from livestatus_mmt_url");

        System.out.println("livestatus x=====>>> livestatus_mmt_url response => "+response.toString());

        // Stays "-" when MetaDetails is absent or OtherDetails cannot be read. Otherwise the text
        // is rebuilt from the two optional keys: both present gives "distance\ntime", and only
        // TimeDetail gives a string that starts with a newline.
        String x = "-";

        if (response.has("MetaDetails")) {
            try {
                JSONObject objDetails = response.getJSONObject("MetaDetails").getJSONObject("OtherDetails");
                x = "";
                if (objDetails.has("DistanceDetail")) {
                    x += "" + objDetails.getString("DistanceDetail");
                }
                if (objDetails.has("TimeDetail")) {
                    x += "\n" + objDetails.getString("TimeDetail");
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
                x = "-";
            }
        }

        screen.distanceTimeText.setText(x);


        // statusText and delayStatusText are filled near the end when OtherDetails has these
        // keys; until then they are cleared.
        screen.dayCountText.setText("");
        screen.statusText.setText("");
        screen.delayStatusText.setText("");

        // Stays empty unless LastUpdated parses. An empty value later hides messageText, and the
        // same value is passed to the adapter.
        String v = "";
        if(response.has("LastUpdated"))
        {
            try {

                String string_last_updated = response.getString("LastUpdated");

                // The current time is formatted and parsed again with this same pattern, so both
                // dates are cut to whole seconds and read in the same default zone before
                // durationBetween compares them.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                // Get a Date object from date string value
                Date date = dateFormat.parse(string_last_updated);

                // Get current date time
                String currentdt = dateFormat.format(Calendar.getInstance().getTime());
                Date current_date = dateFormat.parse(currentdt);

                v = "Last updated " + screen.durationBetween(date, current_date) + " ago";
            } catch (JSONException | ParseException e2) {
                e2.printStackTrace();
            }
        }

        screen.messageText.setText(v);


        // Both codes stay empty when MetaDetails or CurrentStation is missing. An empty current
        // code matches no station with a non-empty code, so the header logic falls through to the
        // intermediate-station branch.
        String strCurrentStationCode = "";
        String strSourceStationCode = "";

        if (response.has("MetaDetails")) {
            try {
                JSONObject jo_CurrentStation = response.getJSONObject("MetaDetails").getJSONObject("CurrentStation");

                // A CurrentIntermediateStation code takes priority over the Station code as the
                // current code. The source code is always read from Station. If only
                // CurrentIntermediateStation exists, reading Station throws, the catch runs, and
                // the source code stays empty while the current code keeps its value.
                if (jo_CurrentStation.has("CurrentIntermediateStation")) {
                    strCurrentStationCode = jo_CurrentStation.getJSONObject("CurrentIntermediateStation").getString("code");
                } else if (jo_CurrentStation.has("Station")) {
                    strCurrentStationCode = jo_CurrentStation.getJSONObject("Station").getString("code");
                }

                if (jo_CurrentStation.has("CurrentIntermediateStation") || jo_CurrentStation.has("Station")) {
                    strSourceStationCode = jo_CurrentStation.getJSONObject("Station").getString("code");
                }

            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }

        // This outer try catches only JSONException. A station in the search loop or the merge
        // loop that has no Station object or code stops the rest of the Stations block, which
        // includes the adapter update and the progress bar.
        try {
            if (response.has("Stations")) {

                JSONObject jo_Station = null;

                JSONArray jsonArrayStations = response.getJSONArray("Stations");
                final JSONArray jsonArrayStations1 = response.getJSONArray("Stations");

                // This finds the index of the source station. If no code matches,
                // dayIndex keeps whatever value it had before this response. That index
                // then drives the delay text, the expanded group and the progress.
                for (int s = 0; s < jsonArrayStations.length(); s++) {

                    jo_Station = jsonArrayStations.getJSONObject(s);

                    String strSourceCode = "";
                    strSourceCode = jo_Station.getJSONObject("Station").getString("code");

                    if (strSourceCode.trim().equalsIgnoreCase(strSourceStationCode.trim())) {
                        screen.dayIndex = s;
                        break;
                    }
                }

                // The departure line shows the first station's scheduled time, followed by the
                // first ten characters of its scheduled date. A date shorter than ten characters
                // throws inside substring and leaves this view unchanged.
                try{
                    screen.departureText.setText(TrainTimeUtils.formatTime12h(jsonArrayStations1.getJSONObject(0).getJSONObject("DepartureDetails").getString("scheduledDepartureTime").trim())+" ("+ jsonArrayStations1.getJSONObject(0).getJSONObject("DepartureDetails").getString("scheduledDepartureDate").substring(0,10)+")");
                }catch(Exception e){
                    e.printStackTrace();
                }

                // The arrival line uses the actual arrival time but the scheduled arrival date,
                // both from the last station in the array.
                try{
                    screen.arrivalText.setText(TrainTimeUtils.formatTime12h(jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getJSONObject("ArrivalDetails").getString("actualArrivalTime").trim())+" ("+ jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getJSONObject("ArrivalDetails").getString("scheduledArrivalDate").substring(0,10)+")");
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    screen.sourceNameText.setText(jsonArrayStations1.getJSONObject(0).getJSONObject("Station").getString("name"));
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    try{
                        screen.destinationNameText.setText(jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getJSONObject("Station").getString("name"));
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // The three branches test the current code against the first station, then the
                    // last station, then treat it as intermediate. Only the intermediate branch
                    // reads entries at dayIndex + 1 and touches the bottom sheet.
                    if(strCurrentStationCode.equalsIgnoreCase(jsonArrayStations1.getJSONObject(0).getJSONObject("Station").getString("code"))){

                        // A missing or non-numeric expectedPlatformNumber leaves 0, so the station
                        // name is shown with "(PF 0)".
                        int platformNo=0; try{
                            platformNo=jsonArrayStations1.getJSONObject(0).getJSONObject("Station").getInt("expectedPlatformNumber");
                        }catch(Exception e){
                        }

                        // SOURCE STATION
                        try{
                            screen.headerText.setText("Source Station");
                            // The delay is read at dayIndex, not at index 0.
                            screen.delayText.setText(jsonArrayStations1.getJSONObject(screen.dayIndex).getString("delayArr").trim()+"m delay");
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        //Halt mins
                        try{
                            // A halt of 0 minutes reads "No Halt" and a halt of 5 reads "5m Halt".
                            // If the key is missing, the halt text keeps its earlier value.
                            String halt_mins=jsonArrayStations1.getJSONObject(0).getInt("HaltMinutes")==0?"No":(String.valueOf(jsonArrayStations1.getJSONObject(0).getInt("HaltMinutes"))+"m");
                            screen.haltText.setText(halt_mins+" Halt");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            // For the source station the schedule line uses the actual arrival
                            // time and date of entry 0, not its departure details.
                            screen.scheduleText.setText(TrainTimeUtils.formatTime12h(jsonArrayStations1.getJSONObject(0).getJSONObject("ArrivalDetails").getString("actualArrivalTime").trim())+" ("+ jsonArrayStations1.getJSONObject(0).getJSONObject("ArrivalDetails").getString("actualArrivalDate").substring(0,10)+")");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            screen.stationNameText.setText(jsonArrayStations1.getJSONObject(0).getJSONObject("Station").getString("name")+" (PF "+String.valueOf(platformNo)+")");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // The delay text set above is replaced by "On time" when the delay is 0.
                        screen.delayText.setVisibility(View.VISIBLE);
                        // optString falls back to "0", so a missing delayArr counts as on time.
                        // For example, "15" keeps "15m delay" from above, while "0" or a missing
                        // key gives "On time" in the on-time colour.
                        if(jsonArrayStations1.getJSONObject(screen.dayIndex).optString("delayArr","0").trim().equals("0")){
                            screen.delayText.setText("On time");
                            screen.delayText.setTextColor(screen.getResources().getColor(R.color.black_on_time_txt));
                        }
                    }else if(strCurrentStationCode.equalsIgnoreCase(jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getJSONObject("Station").getString("code"))){

                        // Same as the source branch, but every read uses the last index, length()
                        // - 1. There is no zero-halt special case beyond the shared "No" text.
                        int platformNo=0;
                        try{
                            platformNo=jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getJSONObject("Station").getInt("expectedPlatformNumber");
                        }catch (Exception e){
                        }

                        // DESTINATION STATION
                        try{
                            screen.headerText.setText("Destination Station");
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        //Halt mins
                        try{
                            String halt_mins=jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getInt("HaltMinutes")==0?"No":(String.valueOf(jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getInt("HaltMinutes"))+"m");
                            screen.haltText.setText(halt_mins+" Halt");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            screen.scheduleText.setText(TrainTimeUtils.formatTime12h(jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getJSONObject("ArrivalDetails").getString("actualArrivalTime").trim())+" ("+ jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getJSONObject("ArrivalDetails").getString("actualArrivalDate").substring(0,10)+")");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            screen.stationNameText.setText(jsonArrayStations1.getJSONObject(jsonArrayStations1.length()-1).getJSONObject("Station").getString("name")+" (PF "+String.valueOf(platformNo)+")");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            // Here the delay text is read at dayIndex, which is the source
                            // station's index. It is not read at the destination's index.
                            screen.delayText.setText(jsonArrayStations1.getJSONObject(screen.dayIndex).getString("delayArr").trim()+"m delay");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // Same as the source branch: the delay text set above is replaced by "On
                        // time" when the delay is 0.
                        screen.delayText.setVisibility(View.VISIBLE);
                        if(jsonArrayStations1.getJSONObject(screen.dayIndex).optString("delayArr","0").trim().equals("0")){
                            screen.delayText.setText("On time");
                            screen.delayText.setTextColor(screen.getResources().getColor(R.color.black_on_time_txt));
                        }
                    }else{

                        // The platform number read here belongs to the station after dayIndex, so
                        // the "PF" suffix describes the next stop.
                        int platformNo=0; try{
                            // For an intermediate station, every detail is read from the next
                            // entry (dayIndex + 1). If the current station is the last
                            // entry, each read throws and the platform stays 0.
                            platformNo=jsonArrayStations1.getJSONObject(screen.dayIndex+1).getJSONObject("Station").getInt("expectedPlatformNumber");
                        }catch(Exception e){
                        }

                        // INTERMEDIATE STATION
                        try{
                            screen.headerText.setText("Next Station");
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        //Halt mins
                        try{
                            screen.haltText.setText("");
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        //Halt mins
                        try{
                            // When HaltMinutes is readable, it replaces the halt text cleared just
                            // above.
                            String halt_mins=jsonArrayStations1.getJSONObject(screen.dayIndex+1).getInt("HaltMinutes")==0?"No":(String.valueOf(jsonArrayStations1.getJSONObject(screen.dayIndex+1).getInt("HaltMinutes")+"m"));
                            screen.haltText.setText(halt_mins+" Halt");
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // The show or hide test reads delayArr at dayIndex + 1, but the delay
                            // text below reads it at dayIndex. Both branches set the same header
                            // colour, so only the visibility of the delay text differs. A missing
                            // next entry skips this block and leaves the previous visibility.
                            if (jsonArrayStations1.getJSONObject(screen.dayIndex+1).getString("delayArr").toString().equalsIgnoreCase("0")) {
                                screen.delayText.setVisibility(View.GONE);
                                screen.statusHeaderLayout.setBackgroundColor(screen.getResources().getColor(R.color.status_header_delay));
                            } else {
                                screen.delayText.setVisibility(View.VISIBLE);
                                screen.statusHeaderLayout.setBackgroundColor(screen.getResources().getColor(R.color.status_header_delay));
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        try{
                            screen.delayText.setText(jsonArrayStations1.getJSONObject(screen.dayIndex).getString("delayArr").trim()+"m delay");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            // The schedule line shows the next station's actual arrival time and
                            // date. A missing next entry leaves the earlier text in place.
                            screen.scheduleText.setText(TrainTimeUtils.formatTime12h(jsonArrayStations1.getJSONObject(screen.dayIndex+1).getJSONObject("ArrivalDetails").getString("actualArrivalTime").trim())+" ("+ jsonArrayStations1.getJSONObject(screen.dayIndex+1).getJSONObject("ArrivalDetails").getString("actualArrivalDate").substring(0,10)+")");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            screen.stationNameText.setText(jsonArrayStations1.getJSONObject(screen.dayIndex+1).getJSONObject("Station").getString("name")+" (PF "+String.valueOf(platformNo)+")");
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        // The bottom sheet and the dark background change only while isFirstLoad
                        // is set, and clearFirstLoad is called right after. setState receives the
                        // literal 3.
                        if(screen.isFirstLoad){
                            screen.rootLayout.setBackground(screen.getResources().getDrawable(R.color.transparent_dark));
                            screen.sheetBehavior.setState(3);
                            LiveStatusResult_expandable.clearFirstLoad(screen);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Merge step. Only stations already in screen.stopsArray are updated, matched by
                // code ignoring case. A live station with no match is skipped and never added.
                for (int k = 0; k < jsonArrayStations1.length(); k++) {

                    // Each live station is looked up in stopsArray by a linear scan on code,
                    // ignoring case, and the first match wins. With 20 live stations and 20 stored
                    // stops, that is up to 400 comparisons.
                    jo_Station = jsonArrayStations1.getJSONObject(k);

                    String strStationsStationCode = jo_Station.getJSONObject("Station").getString("code");
                    int istationFound = -1;

                    for (int l = 0; l <screen.stopsArray.length(); l++) {
                        JSONObject jo_TempStation = screen.stopsArray.getJSONObject(l);
                        String strTempStationCode = jo_TempStation.getJSONObject("Station").getString("code");
                        if (strStationsStationCode.equalsIgnoreCase(strTempStationCode)) {
                            istationFound = l;
                            break;
                        }
                    }

                    // A value of -1 means the live station has no entry in screen.stopsArray.
                    if(istationFound >= 0){

                        try{

                            //Update only
                            JSONObject jo_Station_tempCopy_forUpdate = screen.stopsArray.getJSONObject(istationFound);

                            JSONObject arrayStationDetails_2, arrayStationDetails;
                            arrayStationDetails = new JSONObject();
                            arrayStationDetails_2 = new JSONObject();
                            JSONObject arrayStationDetails_3 = new JSONObject();

                            // The rebuilt Station object falls back to "" for code and name and -1
                            // for platformNumber. The arrival and departure objects fall back to
                            // "-" for times and 0 for delays. Because the whole Station object is
                            // replaced at the put below, any other keys the stored Station held
                            // are lost.
                            try {
                                arrayStationDetails.put("code", jo_Station.getJSONObject("Station").getString("code"));
                            }catch (Exception e){
                                arrayStationDetails.put("code", "");
                            }

                            try {
                                arrayStationDetails.put("name", jo_Station.getJSONObject("Station").getString("name"));
                            }catch (Exception e){
                                arrayStationDetails.put("name", "");
                            }

                            // currentStationFlag is a field on the screen and is never reset
                            // inside this loop. "true" marks the live current station. Otherwise
                            // the value becomes the index of the last stored intermediate stop
                            // whose code matches the current code. Whatever value it holds is
                            // copied into every later station's CheckLiveTrainStatus, so a match
                            // found at one stop carries over to the stops after it.
                            try {
                                if(strCurrentStationCode.equalsIgnoreCase(strStationsStationCode)){
                                    screen.currentStationFlag="true";
                                }else {
                                    try {
                                        JSONArray jsonArray_intermediateStations_new = jo_Station_tempCopy_forUpdate.getJSONArray("IntermediateStations");
                                        for (int jo_interStations_int_new = 0; jo_interStations_int_new < jsonArray_intermediateStations_new.length(); jo_interStations_int_new++) {

                                            if (strCurrentStationCode.equalsIgnoreCase(jsonArray_intermediateStations_new.getJSONObject(jo_interStations_int_new).getJSONObject("Station").getString("code").toString())) {
                                                screen.currentStationFlag = String.valueOf(jo_interStations_int_new);
                                            }
                                        }
                                    } catch (Exception ij) {
                                        ij.printStackTrace();
                                    }
                                }
                            }catch (Exception e){
                                System.out.println(k+"=====>>> jo_Station Exception: "+e.toString());
                            }
                            // The flag is written on every matched station, including those where
                            // neither test above changed it.
                            arrayStationDetails.put("CheckLiveTrainStatus", screen.currentStationFlag);

                            try {
                                arrayStationDetails.put("platformNumber", jo_Station.getJSONObject("Station").getInt("expectedPlatformNumber"));
                            }catch (Exception e){
                                arrayStationDetails.put("platformNumber", -1);
                            }

                            try {
                                arrayStationDetails_2.put("actualArrivalTime", jo_Station.getJSONObject("ArrivalDetails").getString("actualArrivalTime"));
                            }catch (Exception e){
                                arrayStationDetails_2.put("actualArrivalTime", "-");
                            }

                            try {
                                arrayStationDetails_2.put("scheduledArrivalTime", jo_Station.getJSONObject("ArrivalDetails").getString("scheduledArrivalTime"));
                            }catch (Exception e){
                                arrayStationDetails_2.put("scheduledArrivalTime", "-");
                            }

                            try {
                                arrayStationDetails_2.put("arrivalDelay", jo_Station.getJSONObject("ArrivalDetails").getInt("arrivalDelay"));
                            }catch (Exception e){
                                arrayStationDetails_2.put("arrivalDelay", 0);
                            }

                            try {
                                arrayStationDetails_3.put("actualDepartureTime", jo_Station.getJSONObject("DepartureDetails").getString("actualDepartureTime"));
                            }catch (Exception e){
                                arrayStationDetails_3.put("actualDepartureTime", "-");
                            }

                            try {
                                arrayStationDetails_3.put("scheduledDepartureTime", jo_Station.getJSONObject("DepartureDetails").getString("scheduledDepartureTime"));
                            }catch (Exception e){
                                arrayStationDetails_3.put("scheduledDepartureTime", "-");
                            }

                            try {
                                arrayStationDetails_3.put("departureDelay", jo_Station.getJSONObject("DepartureDetails").getInt("departureDelay"));
                            }catch (Exception e){
                                arrayStationDetails_3.put("departureDelay", 0);
                            }
                            screen.stopsArray.getJSONObject(istationFound).put("Station", arrayStationDetails);
                            try {
                                // HaltMinutes is stored as a string taken from the live entry. If
                                // the live entry has no HaltMinutes, the stored value is left as
                                // it was.
                                screen.stopsArray.getJSONObject(istationFound).put("HaltMinutes", jo_Station.getString("HaltMinutes"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                // Arrival and departure details are put separately, so a failure
                                // in one still lets the other be stored.
                                try {
                                    screen.stopsArray.getJSONObject(istationFound).put("ArrivalDetails", arrayStationDetails_2);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try {
                                    screen.stopsArray.getJSONObject(istationFound).put("DepartureDetails", arrayStationDetails_3);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }catch (Exception e){}

                            try {
                                // IntermediateStations is read as a JSONObject from the entry
                                // fetched at the start of this update and put back under the same
                                // key. A failure is only printed, and the keys already written
                                // stay in place.
                                screen.stopsArray.getJSONObject(istationFound).put("IntermediateStations", jo_Station_tempCopy_forUpdate.getJSONObject("IntermediateStations"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }catch (Exception ik){
                            // Any failure for this station is printed with its loop index k, and
                            // the loop moves on to the next live station.
                            System.out.println(k+"=====>>> jo_Station Exception: "+ik);
                        }

                    }
                }

                // The adapter gets the merged stops, the current station code, and the same "Last
                // updated" text shown in messageText.
                screen.stationAdapter.update(screen.stopsArray, strCurrentStationCode,v);
                // The Handler uses the calling thread's Looper. The Runnable reads screen.dayIndex
                // when it runs, 200 ms later, not when it is posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screen.stopListView.expandGroup(screen.dayIndex, true);
                    }
                }, 200);
                // Integer division truncates the progress. For example, dayIndex 5 of 20 stops
                // gives 500 / 20 = 25, and 3 of 7 gives 300 / 7 = 42. The divisor is the length of
                // the stored stopsArray, not the number of live stations.
                int i = (screen.dayIndex * 100) / screen.stopsArray.length();
                screen.seekBar.setProgress(i);

            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        try {
            // OtherDetails is read a second time here. TimeDetail goes to delayStatusText and
            // DistanceDetail goes to statusText. A missing DistanceDetail throws after the time
            // text has already been set. A missing MetaDetails leaves both views empty, as they
            // were cleared earlier.
            JSONObject objDetails2 = response.getJSONObject("MetaDetails").getJSONObject("OtherDetails");

            screen.delayStatusText.setText((CharSequence) objDetails2.getString("TimeDetail").toString());
            screen.statusText.setText((CharSequence) objDetails2.getString("DistanceDetail").toString());

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // This last block runs whether or not the Stations block finished. It shows the info and
        // list layouts and hides messageText when the "Last updated" text is blank.
        screen.infoLayout.setVisibility(View.VISIBLE);
        screen.placeholderLayout.setVisibility(View.GONE);
        if (v.trim().isEmpty()) {
            screen.messageText.setVisibility(View.GONE);
        } else {
            screen.messageText.setVisibility(View.VISIBLE);
        }
        screen.messageText.setText(v);

        screen.stopListLayout.setVisibility(View.VISIBLE);
        screen.loadingIndicator.setVisibility(View.GONE);


    }

    /**
     * The screen reference is stored once, and every later callback works on that same instance.
     */
    LiveStatusCallback2(LiveStatusResult_expandable screen) {
        this.screen = screen;
    }

}
