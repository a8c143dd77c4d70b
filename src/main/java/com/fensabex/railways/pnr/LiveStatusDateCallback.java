/*
 * Fills a live-status activity's date spinner, either with fixed relative dates or with start
 * dates parsed from a JSON status array, and stores the parsed per-run data on that activity. Both
 * methods clear the activity's dateArray, dataVariables and dataGroups and put the "Select Date"
 * hint at index 0. Each then installs an adapter and a selection listener and opens the dropdown.
 * Finally each shows dateLayout, hides progressBar and clears the loading flag. The listeners
 * created in parseStatusJson store the picked label in selectedDate and call fetchLiveStatus for
 * any entry but the hint.
 */
package com.fensabex.railways.pnr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.StatusDataCallback;

final class LiveStatusDateCallback implements StatusDataCallback
{
    /**
     * The activity whose public lists and views both methods read and rewrite.
     */
    final Live_status_new activity;
    final String initialDate;
    
    LiveStatusDateCallback(final Live_status_new activity, final String initialDate) {
        super();
        this.activity = activity;
        this.initialDate = initialDate;
    }
    
    @Override
    public final void loadDateOptions() {
        // Clearing all three lists first makes a repeated call replace the options rather than
        // append to them.
        this.activity.dataGroups.clear();
        this.activity.dataVariables.clear();
        this.activity.dateArray.clear();
        final Calendar instance = Calendar.getInstance();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
        final String format = simpleDateFormat.format(instance.getTime());
        // Field 5 is Calendar.DAY_OF_MONTH: +1 moves to tomorrow, then −2 from there lands on
        // yesterday, so one Calendar yields all three dates.
        instance.add(5, 1);
        final String format2 = simpleDateFormat.format(instance.getTime());
        instance.add(5, -2);
        final String format3 = simpleDateFormat.format(instance.getTime());
        // Resulting list: 0 hint, 1 yesterday, 2 today, 3 tomorrow, each being the formatted date
        // followed by a suffix such as " (Today)".
        this.activity.dateArray.add("Select Date");
        final ArrayList<String> dateArray = this.activity.dateArray;
        final String string = format3 + " (Yesterday)";
        dateArray.add(string);
        final ArrayList<String> dateArray2 = this.activity.dateArray;
        final String string2 = format + " (Today)";
        dateArray2.add(string2);
        final ArrayList<String> dateArray3 = this.activity.dateArray;
        final String string3 = format2 + " (Tomorrow)";
        dateArray3.add(string3);
        // Both objects receive this callback; the listener also gets today's plain formatted date
        // without the suffix.
        final ColoredFirstItemAdapter adapter = new ColoredFirstItemAdapter(this, this.activity, this.activity.dateArray);
        this.activity.spinner.setAdapter(adapter);
        final TrainDateSelectionListener listener = new TrainDateSelectionListener(this, format);
        this.activity.spinner.setOnItemSelectedListener(listener);
        // Opens the dropdown at once; any exception is ignored so the visibility and loading
        // updates below still run.
        try {
            this.activity.spinner.performClick();
        }
        catch (Exception ignored) {}
        this.activity.dateLayout.setVisibility(View.VISIBLE);
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        // loading is cleared last, after the date row is visible.
        this.activity.loading = false;
    }
    
    /**
     * Each array element yields one date label, one departed/curStn map in dataVariables and one
     * list of station maps in dataGroups. When every element parses, dateArray index i+1 therefore
     * lines up with index i of the other two lists.
     */
    @Override
    public final void parseStatusJson(final JSONArray statusArray) {
        this.activity.dataGroups.clear();
        this.activity.dateArray.clear();
        this.activity.dataVariables.clear();
        this.activity.dateArray.add("Select Date");
        // A JSONException ends only the current element, and what was added before the failing key
        // stays: an element lacking "stations" still adds its date and its dataVariables map but
        // no group.
        for (int i = 0; i < statusArray.length(); ++i) {
            try {
                final JSONObject jsonObject = statusArray.getJSONObject(i);
                // getString throws when a key is missing and turns numbers into text, so every
                // stored value is a String.
                this.activity.dateArray.add(jsonObject.getString("startDate"));
                final HashMap<String, String> dataVar = new HashMap<String, String>();
                dataVar.put("departed", jsonObject.getString("departed"));
                dataVar.put("curStn", jsonObject.getString("curStn"));
                this.activity.dataVariables.add(dataVar);
                final ArrayList<HashMap<String, String>> dataG = new ArrayList<HashMap<String, String>>();
                final JSONArray stationArray = statusArray.getJSONObject(i).getJSONArray("stations");
                for (int j = 0; j < stationArray.length(); ++j) {
                    final HashMap<String, String> dataMap = new HashMap<String, String>();
                    final JSONObject stationObj = stationArray.getJSONObject(j);
                    // Every station map gets the same twelve keys; a missing one aborts the whole
                    // element through the catch below.
                    dataMap.put("stnCode", stationObj.getString("stnCode"));
                    dataMap.put("actArr", stationObj.getString("actArr"));
                    dataMap.put("actDep", stationObj.getString("actDep"));
                    dataMap.put("dayCnt", stationObj.getString("dayCnt"));
                    dataMap.put("schArrTime", stationObj.getString("schArrTime"));
                    dataMap.put("schDepTime", stationObj.getString("schDepTime"));
                    dataMap.put("delayArr", stationObj.getString("delayArr"));
                    dataMap.put("delayDep", stationObj.getString("delayDep"));
                    dataMap.put("arr", stationObj.getString("arr"));
                    dataMap.put("dep", stationObj.getString("dep"));
                    dataMap.put("distance", stationObj.getString("distance"));
                    dataMap.put("pfNo", stationObj.getString("pfNo"));
                    dataG.add(dataMap);
                }
                this.activity.dataGroups.add(dataG);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final AdapterView.OnItemSelectedListener listener;
        // Parsed dates are offered only when at least one element produced a station group; an
        // empty array, or one where every element fails, falls back to yesterday, today and
        // tomorrow.
        if (this.activity.dataGroups.size() > 0) {
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_list_item_1, this.activity.dateArray) {
                @Override
                public final View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                    final View view = super.getDropDownView(position, convertView, parent);
                    // simple_list_item_1 is a single TextView, which makes this cast valid.
                    final TextView textView = (TextView) view;
                    int color;
                    if (position == 0) {
                        // Gray is used only when the hint colour cannot be resolved
                        color = -7829368;
                        try {
                            textView.setTextColor(ContextCompat.getColor(LiveStatusDateCallback.this.activity, R.color.black_text_field));
                            // Returning here keeps the resolved colour from being overwritten by
                            // the setTextColor call after the branch.
                            return view;
                        }
                        catch (Exception ignored) {}
                    }
                    else {
                        color = -16777216;
                    }
                    textView.setTextColor(color);
                    return view;
                }
                
                // The first entry is a hint and cannot be picked
                @Override
                public final boolean isEnabled(final int position) {
                    return position != 0;
                }
            };
            this.activity.spinner.setAdapter(adapter);
            listener = new AdapterView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    final Live_status_new statusActivity = LiveStatusDateCallback.this.activity;
                    // The hint stored at position 0 is "Select Date", so the spinner's initial
                    // selection of position 0 never starts a fetch.
                    statusActivity.selectedDate = String.valueOf(statusActivity.dateArray.get(position));
                    if (!LiveStatusDateCallback.this.activity.selectedDate.equalsIgnoreCase("Select Date")) {
                        LiveStatusDateCallback.this.activity.fetchLiveStatus();
                    }
                }
                
                @Override
                public final void onNothingSelected(final AdapterView<?> parent) {}
            };
        }
        else {
            // The relative dates are rebuilt as in loadDateOptions; dateArray is cleared again
            // because failing elements may already have added labels to it.
            final Calendar instance = Calendar.getInstance();
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            final String format = simpleDateFormat.format(instance.getTime());
            instance.add(5, 1);
            final String format2 = simpleDateFormat.format(instance.getTime());
            instance.add(5, -2);
            final String format3 = simpleDateFormat.format(instance.getTime());
            this.activity.dateArray.clear();
            this.activity.dateArray.add("Select Date");
            final ArrayList<String> dateArray = this.activity.dateArray;
            final String string = format3 + " (Yesterday)";
            dateArray.add(string);
            final ArrayList<String> dateArray2 = this.activity.dateArray;
            final String string2 = format + " (Today)";
            dateArray2.add(string2);
            final ArrayList<String> dateArray3 = this.activity.dateArray;
            final String string3 = format2 + " (Tomorrow)";
            dateArray3.add(string3);
            // Unlike the adapter above, this one does not wrap the hint's colour lookup in a try.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_list_item_1, this.activity.dateArray) {
                @Override
                public final View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                    final View view = super.getDropDownView(position, convertView, parent);
                    ((TextView) view).setTextColor(position == 0
                            ? ContextCompat.getColor(LiveStatusDateCallback.this.activity, R.color.black_text_field)
                            : -16777216);
                    return view;
                }
                
                // The first entry is a hint and cannot be picked
                @Override
                public final boolean isEnabled(final int position) {
                    return position != 0;
                }
            };
            this.activity.spinner.setAdapter(adapter);
            listener = new AdapterView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    final Live_status_new statusActivity = LiveStatusDateCallback.this.activity;
                    // selectedDate holds the full label, suffix included, such as the formatted
                    // date plus " (Yesterday)", when fetchLiveStatus runs.
                    statusActivity.selectedDate = String.valueOf(statusActivity.dateArray.get(position));
                    if (!LiveStatusDateCallback.this.activity.selectedDate.equalsIgnoreCase("Select Date")) {
                        LiveStatusDateCallback.this.activity.fetchLiveStatus();
                    }
                }
                
                @Override
                public final void onNothingSelected(final AdapterView<?> parent) {}
            };
        }
        // One listener is installed for whichever branch ran; setAdapter above has already
        // replaced any earlier adapter.
        this.activity.spinner.setOnItemSelectedListener(listener);
        try {
            this.activity.spinner.performClick();
        }
        catch (Exception ignored) {}
        this.activity.dateLayout.setVisibility(View.VISIBLE);
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.loading = false;
    }
}
