/*
 * Binds a JSON array of stations to an expandable list. Each element is a group row showing one
 * station's code, name, platform, distance, halt, day number and arrival and departure times, and
 * its optional "IntermediateStations" array supplies that group's child rows. getGroupView and
 * getChildView read rows through getGroup and getChild and share the stationFound flag, recomputed
 * at the start of each bind from the row just above, to decide which timeline segments to draw.
 * The station whose code matches currentStationCode gets an indicator and a message bubble, which
 * showBubble hides again through HideBubbleTask. update swaps in new data, code and message, then
 * asks the list to redraw.
 */
package adapters;

import com.fensabex.railways.pnr.R;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;
import com.daasuu.bl.BubbleLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExpandableStationAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate row layouts and to look up the delay colours.
     */
    private final Context context;
    /**
     * Each element is a station object holding a "Station" object with "code" and "name", plus
     * optional "IntermediateStations", "Distance" and "HaltMinutes" values and "DayDetails",
     * "ArrivalDetails" and "DepartureDetails" objects. It must be non-null, because getGroupCount
     * and getChildrenCount read it directly.
     */
    private JSONArray stations;
    /**
     * Each bind first sets this flag from the row above: it is on when that row is the current
     * station or carries a live status other than "false", so a row looks the same whatever was
     * bound before it. The current station and rows without a code or a status then set or clear
     * it for the bind.
     */
    private boolean stationFound;
    /**
     * Both binds trim currentStationCode and compare it case-insensitively with each station code,
     * so it must be non-null whenever a row binds. bubbleMessage is set only by update and is null
     * until then.
     */
    private String currentStationCode, bubbleMessage;


    /**
     * Binds one station row in six separate try blocks: station and timeline, distance, halt, day
     * header, arrival and departure. A missing key in one block puts "-" or empty text in that
     * block's widgets without affecting the others. A recycled view is reused, which is why the
     * indicator is hidden and the upper timeline made visible before the row's own state is
     * applied.
     */
    @Override
    public final View getGroupView(int position, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.station_item, null);
        }
        LinearLayout day_container = view.findViewById(R.id.day_container);
        LinearLayout intermediate_station_count_container = view.findViewById(R.id.intermediate_station_count_container);
        TextView day_number = view.findViewById(R.id.day_number);
        ImageView current_station_indicator = view.findViewById(R.id.current_station_indicator);
        current_station_indicator.setVisibility(View.GONE);
        TextView intermediate_station_count = view.findViewById(R.id.intermediate_station_count);
        TextView station_code = view.findViewById(R.id.station_code);
        TextView station_name = view.findViewById(R.id.station_name);
        TextView platform_number = view.findViewById(R.id.platform_number);
        TextView distance = view.findViewById(R.id.distance);
        TextView scheduled_arrival = view.findViewById(R.id.scheduled_arrival);
        TextView scheduled_departure = view.findViewById(R.id.scheduled_departure);
        TextView actual_arrival = view.findViewById(R.id.actual_arrival);
        TextView actual_departure = view.findViewById(R.id.actual_departure);
        TextView arrival_delay = view.findViewById(R.id.arrival_delay);
        TextView departure_delay = view.findViewById(R.id.departure_delay);
        TextView halt_time = view.findViewById(R.id.halt_time);
        BubbleLayout textBubble = view.findViewById(R.id.textBubble);
        TextView textBubbleView = view.findViewById(R.id.textBubbleView);
        RoundTimelineView upper_timeline = view.findViewById(R.id.upper_timeline);
        final RoundTimelineView lower_timeline = (RoundTimelineView) view.findViewById(R.id.lower_timeline);
        JSONObject jsonObjectForStation = null;

        // Null for an out-of-range position or an element that is not an object. In that case the
        // final else branch only hides the indicator.
        final JSONObject current_station = (JSONObject) getGroup(position);
        System.out.print("CHECK STATION LIVE >>>>>> " + stationFound);
        upper_timeline.setVisibility(View.VISIBLE);

        // The previous station is needed for the day header comparison and the flag. It stays null
        // for the first row.
        if(position != 0){
            jsonObjectForStation = (JSONObject) getGroup(position - 1);
        }
        // Only the previous row's "Station" object is passed, so its "CheckLiveTrainStatus" is
        // read from inside "Station", the same place this row's own status is read below.
        JSONObject previousStation = jsonObjectForStation == null ? null : jsonObjectForStation.optJSONObject("Station");
        // Example: if row 4 is the current station, binding row 5 starts with the flag on. Binding
        // row 0 starts with it off, because previousStation is null.
        stationFound = atOrAfterCurrent(previousStation, previousStation);
        if (current_station != null) {
            try {

                // The last row gets setTimelineType(3) and every other row gets setTimelineType(1).
                if(position == stations.length() - 1){
                    lower_timeline.setTimelineType(3);
                }
                else{
                    lower_timeline.setTimelineType(1);
                }

                // getJSONObject throws when "Station" is missing, which jumps to the catch that
                // shows "-" for name and platform. The timelines then keep whatever type and
                // visibility were set before the throw.
                JSONObject jsonObject = current_station.getJSONObject("Station");

                // A missing "IntermediateStations" key is treated as zero children, the same as
                // in getChildrenCount.
                final JSONArray intermediate_stations = current_station.optJSONArray("IntermediateStations");
                if (intermediate_stations != null && intermediate_stations.length() != 0) {
                    intermediate_station_count.setText(String.valueOf(intermediate_stations.length()));
                    intermediate_station_count_container.setVisibility(View.VISIBLE);
                } else {
                    intermediate_station_count_container.setVisibility(View.GONE);
                }

                if (jsonObject.has("code")) {
                    station_code.setText(jsonObject.getString("code").trim());
                    station_name.setText(jsonObject.getString("name"));

                    // Case and surrounding spaces are ignored, so a code of " ab " matches a
                    // current code of "AB".
                    if (currentStationCode.trim().equalsIgnoreCase(jsonObject.getString("code").trim())) {
                        current_station_indicator.setVisibility(View.VISIBLE);
                        upper_timeline.setVisibility(View.VISIBLE);
                        // The next row's bind recomputes the flag from this row through
                        // atOrAfterCurrent, which also returns true when the code matches the
                        // current station.
                        stationFound = true;
                        showBubble(bubbleMessage, textBubble, textBubbleView);
                        // On the last row the upper timeline is hidden. Otherwise it is shown with
                        // type 0, unlike the type 1 that later live rows get.
                        if(position == stations.length() - 1){
                            upper_timeline.setVisibility(View.GONE);
                        }
                        else{
                            upper_timeline.setVisibility(View.VISIBLE);
                            upper_timeline.setTimelineType(0);
                        }
                    }
                    else {
                        // For any other station, the upper timeline is shown only when its status
                        // is not "false" and the flag taken from the previous row is on.
                        if(jsonObject.has("CheckLiveTrainStatus") ){
                            if(!jsonObject.getString("CheckLiveTrainStatus").equalsIgnoreCase("false"))
                            {
                                // Example: the previous row is the current station, and this row
                                // has status "true" and is not last, so the upper timeline shows
                                // with type 1. If the previous row's status had been "false", the
                                // flag would be off and the timeline hidden.
                                if(stationFound){
                                    if(position == stations.length() - 1){
                                        upper_timeline.setTimelineType(3);
                                    }
                                    else{
                                        upper_timeline.setTimelineType(1);
                                    }
                                    stationFound = true;
                                    current_station_indicator.setVisibility(View.GONE);
                                    textBubble.setVisibility(View.GONE);
                                    upper_timeline.setVisibility(View.VISIBLE);
                                }
                                else{
                                    upper_timeline.setVisibility(View.GONE);
                                    current_station_indicator.setVisibility(View.GONE);
                                    textBubble.setVisibility(View.GONE);
                                }
                            }
                            else{
                                // A "false" status clears the flag and hides the upper timeline.
                                stationFound = false;
                                upper_timeline.setVisibility(View.GONE);
                                current_station_indicator.setVisibility(View.GONE);
                                textBubble.setVisibility(View.GONE);
                            }
                        }
                        else{
                            // A station without a status is handled the same way as one whose
                            // status is "false".
                            stationFound = false;
                            upper_timeline.setVisibility(View.GONE);
                            current_station_indicator.setVisibility(View.GONE);
                            textBubble.setVisibility(View.GONE);
                        }
                    }
                }
                else{
                    // Without a code, the row can neither match the current station nor show the
                    // upper timeline.
                    stationFound = false;
                    upper_timeline.setVisibility(View.GONE);
                    current_station_indicator.setVisibility(View.GONE);
                    textBubble.setVisibility(View.GONE);
                }

                // Examples: platformNumber 3 gives "PF 3", and 0 or below gives "PF -". With only
                // expectedPlatformNumber 2 the text is "PF 2". With neither key the text is empty.
                // platformNumber wins when both keys are present.
                String platform = "";
                if (jsonObject.has("platformNumber")) {
                    // getInt accepts numbers and numeric strings. A non-numeric value throws, and
                    // the catch shows "-".
                    if (jsonObject.getInt("platformNumber") > 0) {
                        platform = "PF " + String.valueOf(jsonObject.getInt("platformNumber")).trim();
                    } else {
                        platform = "PF -";
                    }
                } else {
                    if (jsonObject.has("expectedPlatformNumber")) {
                        if (jsonObject.getInt("expectedPlatformNumber") > 0) {
                            platform = "PF " + jsonObject.getString("expectedPlatformNumber").trim();
                        } else {
                            platform = "PF -";
                        }
                    }
                }
                platform_number.setText(platform);
            } catch (JSONException e) {
                e.printStackTrace();
                station_name.setText("-");
                platform_number.setText("-");
                current_station_indicator.setVisibility(View.GONE);
            }


            try {
                // Any fractional part is cut off, not rounded: "123.7" becomes "123 Kms", and
                // "0.4" becomes "0 Kms", which is shown as "-". With no "Distance" key the text
                // stays empty.
                String distance_from_origin = "";
                if (current_station.has("Distance")) {
                    distance_from_origin = current_station.getString("Distance");
                    if (distance_from_origin.contains(".")) {
                        distance_from_origin = distance_from_origin.substring(0, distance_from_origin.indexOf(".")).trim();
                    }
                    distance_from_origin = distance_from_origin + " Kms";
                }

                if(distance_from_origin.equalsIgnoreCase("0 Kms")){
                    distance.setText("-");
                }else{
                    distance.setText(distance_from_origin);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                distance.setText("-");
            }

            try {
                // A value of 5 gives "5m halt". A value of "0", or a missing key, gives empty
                // text.
                String halt_minutes = "";
                if (current_station.has("HaltMinutes")) {
                    if(String.valueOf(current_station.getString("HaltMinutes")).equalsIgnoreCase("0")){
                        halt_minutes = "";
                    }
                    else{
                        halt_minutes = current_station.getString("HaltMinutes") + "m halt";
                    }

                }
                halt_time.setText(halt_minutes);
            }
            catch (JSONException e) {
                e.printStackTrace();
                halt_time.setText("");
            }


            try {
                // getJSONObject throws if this station, or the previous one, has no "DayDetails".
                // The catch then sets only the day number, to "-".
                final JSONObject day_details = current_station.getJSONObject("DayDetails");
                JSONObject previous_day_details = null;
                if (jsonObjectForStation != null) {
                     previous_day_details = jsonObjectForStation.getJSONObject("DayDetails");
                }
                // "dayCount" takes priority over "scheduledDayCount". With neither key the count
                // stays "0", so the label reads "Day 0".
                String dayCountString = "0";
                String previousDayCountString = "0";
                int dayCount;
                if (day_details.has("dayCount")) {
                    dayCount = day_details.getInt("dayCount");
                    dayCountString = String.valueOf(dayCount);
                } else {
                    if (day_details.has("scheduledDayCount")) {
                        dayCount = day_details.getInt("scheduledDayCount");
                        dayCountString = String.valueOf(dayCount);
                    }
                }
                day_number.setText("Day " + dayCountString);

                if (previous_day_details != null) {
                    if (previous_day_details.has("dayCount")) {
                        dayCount = previous_day_details.getInt("dayCount");
                        previousDayCountString = String.valueOf(dayCount);
                    } else {
                        if (previous_day_details.has("scheduledDayCount")) {
                            dayCount = previous_day_details.getInt("scheduledDayCount");
                            previousDayCountString = String.valueOf(dayCount);
                        }
                    }
                }

                // The day header is shown only where the day count increases over the previous station
                if (position > 0) {

                    if (dayCountString.equals("-")) {
                        dayCountString = "0";
                    }
                    if (previousDayCountString.equals("-")) {
                        previousDayCountString = "0";
                    }

                    // Example: a previous station on day 1 and this one on day 2 shows the header.
                    // Both on day 2 hides it.
                    if (Integer.parseInt(dayCountString) > Integer.parseInt(previousDayCountString)) {
                        day_container.setVisibility(View.VISIBLE);
                    } else {
                        day_container.setVisibility(View.GONE);
                    }
                } else {
                    day_container.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                day_number.setText("-");
            }

            try {
                // A missing "ArrivalDetails" throws, and the catch sets all three arrival fields
                // to "-" without changing the delay colour.
                JSONObject arrivalObject = current_station.getJSONObject("ArrivalDetails");
                String actualArrivalTime;
                String scheduledArrivalTime;
                String arrivalDelayTime;

                if (arrivalObject.has("actualArrivalTime")) {
                    actualArrivalTime = arrivalObject.getString("actualArrivalTime");
                } else {
                    actualArrivalTime = "-";
                }

                if (arrivalObject.has("scheduledArrivalTime")) {
                    // The first row shows "SRC" in place of its scheduled arrival, but only when
                    // that key exists. Otherwise it shows "-".
                    if(position == 0){
                        scheduledArrivalTime = "SRC";
                    }else{
                        scheduledArrivalTime = arrivalObject.getString("scheduledArrivalTime");
                    }
                } else {
                    scheduledArrivalTime = "-";
                }

                if (arrivalObject.has("arrivalDelay")) {
                    // The int is joined with "m" before String.valueOf is applied, so -5 gives
                    // "-5m" and 0 gives "0m".
                    arrivalDelayTime = String.valueOf(arrivalObject.getInt("arrivalDelay") + "m");
                } else {
                    arrivalDelayTime = "-";
                }

                actual_arrival.setText(actualArrivalTime);
                scheduled_arrival.setText(scheduledArrivalTime);

                if (arrivalDelayTime.equalsIgnoreCase("0m")) {
                    arrival_delay.setText("-");
                } else {
                    arrival_delay.setText(arrivalDelayTime);
                }

                int color;
                // Colour rule: a negative delay such as "-5m" is green and "10m" is red. "0m", or
                // a missing delay ("-", which contains no "m"), is grey.
                if (arrivalDelayTime.contains("m") && !arrivalDelayTime.equalsIgnoreCase("0m")) {
                    if (arrivalDelayTime.contains("-")) {
                        color = context.getResources().getColor(R.color.md_green_500);
                    } else {
                        color = context.getResources().getColor(R.color.md_red_500);
                    }
                } else {
                    color = context.getResources().getColor(R.color.md_grey_500);
                }
                arrival_delay.setTextColor(color);

            } catch (JSONException e) {
                e.printStackTrace();
                actual_arrival.setText("-");
                scheduled_arrival.setText("-");
                arrival_delay.setText("-");
            }


            try {
                JSONObject departureObject = current_station.getJSONObject("DepartureDetails");
                String actualDepartureTime;
                String scheduledDepartureTime;
                String departureDelayTime;

                if (departureObject.has("actualDepartureTime")) {
                    // An actual departure of "00:00" is shown as "-", the same as a missing one.
                    if (!departureObject.getString("actualDepartureTime").equalsIgnoreCase("00:00")) {
                        actualDepartureTime = departureObject.getString("actualDepartureTime");
                    } else {
                        actualDepartureTime = "-";
                    }
                } else {
                    actualDepartureTime = "-";
                }

                if (departureObject.has("scheduledDepartureTime")) {
                    // The last row shows "DST" in place of its scheduled departure, but only when
                    // that key exists.
                    if(position == stations.length() - 1){
                        scheduledDepartureTime = "DST";
                    }else {
                        scheduledDepartureTime = departureObject.getString("scheduledDepartureTime");
                    }
                } else {
                    scheduledDepartureTime = "-";
                }

                if (departureObject.has("departureDelay")) {
                    departureDelayTime = String.valueOf(departureObject.getInt("departureDelay") + "m");
                } else {
                    departureDelayTime = "-";
                }
                actual_departure.setText(actualDepartureTime);
                scheduled_departure.setText(scheduledDepartureTime);

                if (departureDelayTime.equalsIgnoreCase("0m")) {
                    departure_delay.setText("-");
                } else {
                    departure_delay.setText(departureDelayTime);
                }

                int color;
                // Same colour rule as for arrival: negative delays are green, positive delays red,
                // and zero or missing delays grey.
                if (departureDelayTime.contains("m") && !departureDelayTime.equalsIgnoreCase("0m")) {
                    if (departureDelayTime.contains("-")) {
                        color = context.getResources().getColor(R.color.md_green_500);
                    } else {
                        color = context.getResources().getColor(R.color.md_red_500);
                    }
                } else {
                    color = context.getResources().getColor(R.color.md_grey_500);
                }
                departure_delay.setTextColor(color);

            } catch (JSONException e) {
                e.printStackTrace();
                actual_departure.setText("-");
                scheduled_departure.setText("-");
                departure_delay.setText("-");
            }
        } else {
            // Only the indicator is reset for a row whose element could not be read.
            current_station_indicator.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The instance starts with no bubble message and the flag off. update is the only way to
     * supply a message.
     */
    public ExpandableStationAdapter(Context context, JSONArray stations, String code) {
        this.context = context;
        this.stationFound = false;
        this.stations = stations;
        this.currentStationCode = code;
        notifyDataSetChanged();
    }

    // True when the station is the current one or its live status is not "false", which the
    // reply handlers set from the current station on.
    private boolean atOrAfterCurrent(JSONObject statusHolder, JSONObject station) {
        // A missing status counts as "false". A null argument gives false, which is how the first
        // row in a list, and the first child in a group, start with the flag off.
        return statusHolder != null && station != null && (currentStationCode.trim().equalsIgnoreCase(station.optString("code").trim())
                || !statusHolder.optString("CheckLiveTrainStatus", "false").equalsIgnoreCase("false"));
    }

    // Shows the message in the bubble and hides it again after four seconds
    private void showBubble(String textBubbleViewString, final BubbleLayout textBubble, TextView textBubbleView) {
        textBubbleView.setText(textBubbleViewString);
        textBubble.setVisibility(View.VISIBLE);
        // Handler() binds to the looper of the calling thread, which is the UI thread during
        // binding. Each call posts its own task, so a bubble shown again within four seconds is
        // still hidden when the earlier task runs.
        new Handler().postDelayed(new HideBubbleTask(textBubble), 4000);
    }

    /**
     * This replaces the data and clears stationFound. The message appears in the current
     * station's bubble.
     */
    public final void update(JSONArray stations, String code, String message) {
        this.stations = stations;
        this.currentStationCode = code;
        this.stationFound = false;
        this.bubbleMessage = message;
        notifyDataSetChanged();

    }

    /**
     * Child ids are only positions within their group, so they do not follow data changes.
     * hasStableIds returns false to match.
     */
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    /**
     * Returns null when the group has no "IntermediateStations", or when either index is out of
     * range or does not hold an object, because the JSONException is caught.
     */
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        try {
            JSONObject station = this.stations.getJSONObject(groupPosition);
            if (station.has("IntermediateStations")) {
                return station.getJSONArray("IntermediateStations").getJSONObject(childPosition);
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing "IntermediateStations" key, or an unreadable group, counts as zero children.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        try {
            System.out.print("SJNSJ " + stations);
            JSONObject station = this.stations.getJSONObject(groupPosition);
            if (station.has("IntermediateStations")) {
                return station.getJSONArray("IntermediateStations").length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null for an out-of-range position or an element that is not an object, instead of
     * throwing.
     */
    @Override
    public final Object getGroup(int groupPosition) {
        try {
            return this.stations.getJSONObject(groupPosition);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final int getGroupCount() {
        return this.stations.length();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    /**
     * Binds one intermediate station within a group: its "code - name" label, its distance and its
     * timeline. It uses the same current-station match and bubble as group rows.
     */
    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.station_item_inner, null);

        }
        RoundTimelineView lower_timeline = (RoundTimelineView) view.findViewById(R.id.intermediate_station_timeline);
        ImageView current_station_indicator = view.findViewById(R.id.intermediate_station_indicator);
        current_station_indicator.setVisibility(View.GONE);

        TextView distance_from_current_station = view.findViewById(R.id.distance_from_current_station);
        TextView intermediate_station_name = view.findViewById(R.id.intermediate_station_name);
        BubbleLayout textBubble = view.findViewById(R.id.textBubble);
        TextView textBubbleView = view.findViewById(R.id.textBubbleView);

        String stationLabel = "";
        JSONObject child = (JSONObject) getChild(groupPosition, childPosition);
        // The flag is carried only between children of the same group, so the first child starts
        // with it off whatever the group row above it showed. For children, the status is read
        // from the previous child object itself, not from its "Station".
        JSONObject previousChild = childPosition == 0 ? null : (JSONObject) getChild(groupPosition, childPosition - 1);
        stationFound = previousChild != null && atOrAfterCurrent(previousChild, previousChild.optJSONObject("Station"));
        if (child!=null) {
            try {
                JSONObject station = child.getJSONObject("Station");
                if (station.has("code")) {
                    // Example: code " AB " and name "Town" give "AB - Town". Without a code only
                    // the name is shown. Without a name the label is trimmed to "AB -".
                    stationLabel = station.getString("code").trim() + " - ";
                    System.out.print("SCROLLING    " + String.valueOf(currentStationCode.trim().equalsIgnoreCase(station.getString("code").trim())));

                    Log.d("EXP", "  - - Show Child sttn  - - " + stationLabel + " - " + child.optString("CheckLiveTrainStatus") + " - " + currentStationCode);

                    if (currentStationCode.trim().equalsIgnoreCase(station.getString("code").trim())) {
                        current_station_indicator.setVisibility(View.VISIBLE);
                        lower_timeline.setVisibility(View.VISIBLE);
                        lower_timeline.setTimelineType(0);

                        showBubble(this.bubbleMessage, textBubble, textBubbleView);
                        // As in group rows, the next child's bind recomputes the flag from this
                        // child.
                        stationFound = true;
                    }
                    else{
                        if (child.has("CheckLiveTrainStatus")) {
                            // A "false" child hides its timeline only before the current station,
                            // and here it does not clear the flag. Every other child with a status
                            // shows setTimelineType(1).
                            if(child.getString("CheckLiveTrainStatus").equalsIgnoreCase("false") && !stationFound){
                                lower_timeline.setVisibility(View.GONE);
                            }
                            else{
                                lower_timeline.setVisibility(View.VISIBLE);
                                lower_timeline.setTimelineType(1);
                            }
                            current_station_indicator.setVisibility(View.GONE);
                        }
                        else
                        {
                            // A child without a status clears the flag and hides its timeline.
                            stationFound = false;
                            lower_timeline.setVisibility(View.GONE);
                            current_station_indicator.setVisibility(View.GONE);
                        }
                        textBubble.setVisibility(View.GONE);
                    }
                }
                else{
                    stationFound = false;
                    lower_timeline.setVisibility(View.GONE);
                    current_station_indicator.setVisibility(View.GONE);
                    textBubble.setVisibility(View.GONE);
                }

                if (station.has("name")) {
                    stationLabel += station.getString("name").trim();
                }
                intermediate_station_name.setText(stationLabel.trim());
            } catch (JSONException e) {
                e.printStackTrace();
                intermediate_station_name.setText("-");
                // On a JSON error the child's timeline is made visible, whereas a group row leaves
                // its timelines as they were.
                lower_timeline.setVisibility(View.VISIBLE);
                current_station_indicator.setVisibility(View.GONE);
            }
            try {
                String distanceText = "";
                if (child.has("Distance")) {
                    // Unlike the group row, the distance keeps any fractional part: "12.5" gives
                    // "12.5 Kms".
                    distanceText = child.getString("Distance") + " Kms";
                }
                distance_from_current_station.setText(distanceText);
            } catch (JSONException e) {
                e.printStackTrace();
                distance_from_current_station.setText("-");
            }

        } else{
            current_station_indicator.setVisibility(View.GONE);
        }
        return view;
    }
}
