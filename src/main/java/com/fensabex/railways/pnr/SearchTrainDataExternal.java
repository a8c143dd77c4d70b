/*
 * Shows the stops of one train, passed in by number and name, as a list the user can filter by
 * typing; when opened for picking, a tapped stop's label and code are returned as the activity
 * result. onCreate starts a background load from the local rail database. If that finds no stops,
 * TrainScheduleTask fetches the schedule over HTTP from a link held in shared preferences, with
 * three possible sources. Each remote source maps station codes to names through the same
 * database. Both paths end by attaching a StationFilterAdapter over stationList on the UI thread,
 * and that adapter is what filtering and picking read.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.LabelValue;
import adapters.StationFilterAdapter;
import app.rail.data.RailDatabaseHelper;
import app.rail.data.RailDataAdapter;
import app.alarm.HttpHelper;

public class SearchTrainDataExternal extends AppCompatActivity
{
    ListView stationListView;
    EditText searchInput;
    ArrayList<LabelValue> stationList;
    StationFilterAdapter stationAdapter;
    /**
     * Read from the "is_picking" extra; taps on rows do nothing unless it is true.
     */
    Boolean isPicking = false;
    public static final int START_INDEX = 0;
    AVLoadingIndicatorView loadingIndicator;
    SharedPreferences prefs;
    /**
     * The "train_no" extra; it selects the stops in the database query and is appended to every
     * remote URL.
     */
    String trainNumber;
    String trainName;
    com.google.android.gms.ads.AdView adView;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tt);
        // TrainScheduleTask reads its remote settings from this file: "link_timetable",
        // "flag_traindetails", "train_igo_details_Info" and "header_igo_api".
        prefs = getSharedPreferences("com.fensabex.railways.pnr_1",	Context.MODE_PRIVATE);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_indicator);

        isPicking = getIntent().getBooleanExtra("is_picking", false);

        trainNumber = getIntent().getStringExtra("train_no");
        trainName = getIntent().getStringExtra("train_name");

        LinearLayout trainContainer = (LinearLayout)findViewById(R.id.layout_panel_search);
        stationListView = (ListView) findViewById(R.id.trainList);

        TextView titleTxt = findViewById(R.id.header_title);
        titleTxt.setText(trainName +"("+trainNumber+")");

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter stays null until a load finishes, so text typed before then filters
                // nothing until the next change.
                if(stationAdapter != null)
                    stationAdapter.filterItems(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The database work runs off the UI thread; onPreExecute and onPostExecute add nothing
        // beyond the superclass.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            @SuppressLint("StaticFieldLeak")
            protected Void doInBackground(Void... voids) {
                try {
                    RailDatabaseHelper dbHelper = new RailDatabaseHelper(SearchTrainDataExternal.this);
                    // Copying before opening makes sure the database file exists before
                    // RailDataAdapter opens it.
                    dbHelper.copyDatabaseIfMissing();
                    dbHelper.openDatabase();

                    RailDataAdapter stationDatabase = new RailDataAdapter(SearchTrainDataExternal.this);
                    stationDatabase.createDatabase();
                    stationDatabase.open2();
                    stationList = stationDatabase.getStopNameCodeList(trainNumber);
                    System.out.println("EXECUTE>>> " + stationList.size());
                    // An empty list means the local database has no stops for this train, so the
                    // remote schedule is tried instead.
                    if (stationList.size() == 0) {
                        // The task is started on the UI thread, where AsyncTask must be executed
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new TrainScheduleTask().execute();
                            }
                        });
                    } else {
                        // The adapter may be built here on the worker thread, but it is attached
                        // inside runOnUiThread because views may only be changed on the UI thread.
                        stationAdapter = new StationFilterAdapter(SearchTrainDataExternal.this, stationList);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stationListView.setAdapter(stationAdapter);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure above leaves the ListView without an adapter; the message is
                    // printed and a short notice is shown.
                    System.out.println("XXXXXXXXXXXXXXXXXXXX");
                    System.out.println(e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SearchTrainDataExternal.this, "Could not load the station list", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();

        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isPicking)
                {
                    Intent intent = new Intent();
                    // position indexes the adapter's filtered rows, so the tapped row is read
                    // from the adapter.
                    intent.putExtra("STATION", ((LabelValue) stationAdapter.getItem(position)).getLabel());
                    intent.putExtra("STATION_CODE", ((LabelValue) stationAdapter.getItem(position)).getValue());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The banner is created in code so its size can follow the screen width.
        adContainer = (FrameLayout) findViewById(R.id.adView);
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_unit_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Descendant focus is blocked so the ad's views cannot take focus away from the search
        // field.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The width is converted to dp, e.g. 1080 px at density 2.625 gives 411 dp, and the
        // adaptive banner height is chosen for that width.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)(outMetrics.widthPixels / outMetrics.density));
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


        ImageView back_button = (ImageView)findViewById(R.id.back_icon);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView clear_button = (ImageView)findViewById(R.id.clear);
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty string, which resets the
                // adapter's filter.
                searchInput.getText().clear();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Fills two parallel lists on the worker thread, with codes in stationNames and display names
     * in stationLabels, so the same index describes the same stop; onPostExecute pairs them into
     * LabelValue rows on the UI thread.
     */
    final class TrainScheduleTask extends AsyncTask<String, Void, String> {

        ArrayList<String> stationLabels = new ArrayList<>();
        ArrayList<String> stationNames = new ArrayList<>();
        String timetableUrl = "";
        @Override
        protected String doInBackground(String... strings) {
            try {
                RailDataAdapter stationDatabase = new RailDataAdapter(SearchTrainDataExternal.this);
                stationDatabase.createDatabase();
                stationDatabase.open2();
                // The source depends on preferences: a link containing this marker is queried with
                // trainNo and read from "Schedule"; otherwise a flag of "2" queries the same link
                // with trainNum and reads "scheduleData"; anything else goes to fetchTrainInfo.
                if(prefs.getString("link_timetable", "").contains("confirmtkt")){

                    timetableUrl = prefs.getString("link_timetable", "") + "?trainNo=" + trainNumber;
                    String json = HttpHelper.fetchJson(SearchTrainDataExternal.this, timetableUrl);
                    if (json != null) {
                        JSONObject jsonParent = new JSONObject(json);
                        JSONArray jsonArray = jsonParent.getJSONArray("Schedule");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject schedule_data = jsonArray.getJSONObject(i);
                            stationNames.add(schedule_data.getString("StationCode").trim());
                            // The label comes from the local database, looked up by the trimmed
                            // code.
                            stationLabels.add(stationDatabase.getStopName(schedule_data.getString("StationCode").trim()));
                        }

                        // getJSONObject throws if "DaysOfRun" is absent; the outer catch then ends
                        // the task, but the stops already added stay in the lists and are still
                        // shown.
                        JSONObject daysofrun = jsonParent.getJSONObject("DaysOfRun");
                        if (daysofrun != null) {
                            boolean sun = daysofrun.getBoolean("Sun");
                            boolean mon = daysofrun.getBoolean("Mon");
                            boolean tue = daysofrun.getBoolean("Tue");
                            boolean wed = daysofrun.getBoolean("Wed");
                            boolean thu = daysofrun.getBoolean("Thu");
                            boolean fri = daysofrun.getBoolean("Fri");
                            boolean sat = daysofrun.getBoolean("Sat");
                        }
                    }
                }
                else{
                    System.out.println("WORKING<<< ");
                    if(prefs.getString("flag_traindetails", "").equalsIgnoreCase("2"))
                    {
                        System.out.println("SSSSSSSSS URL >>> "+timetableUrl);
                        // Unlike the first branch, this request uses the trainNum parameter name.
                        timetableUrl = prefs.getString("link_timetable", "")+"?trainNum="+trainNumber;
                        String json = HttpHelper.fetchJson(SearchTrainDataExternal.this, timetableUrl);
                        if (json != null) {
                            System.out.println("XDSSSSSSSSS");
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray = jsonObject.getJSONArray("scheduleData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject schedule_data = jsonArray.getJSONObject(i);

                                String full = schedule_data.getString("stationName");
                                // The code is the text between the last "(" and the last ")", e.g.
                                // "Central (ABC)" gives "ABC". A name with no brackets makes
                                // substring throw, and the outer catch ends the loop with the
                                // stops collected so far.
                                String code = full.substring(full.lastIndexOf("(") + 1, full.lastIndexOf(")")).trim();

                                stationNames.add(code);
                                stationLabels.add(stationDatabase.getStopName(code));
                            }
                            // Returning here skips fetchTrainInfo; if the fetch returned null,
                            // control falls through to it.
                            return null;
                        }
                    }
                    fetchTrainInfo();
                }
            }
            catch(Exception ex)
            {
                System.out.println("CCCCCCCCC EEEE "+ex);
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread even after doInBackground caught an exception, so a failed
            // fetch shows an empty list rather than leaving the old one.
            stationList = new ArrayList<>();
            for(int i = 0; i< stationNames.size(); i++)
                stationList.add(new LabelValue(stationLabels.get(i), stationNames.get(i)));

            stationAdapter = new StationFilterAdapter(SearchTrainDataExternal.this, stationList);
            stationListView.setAdapter(stationAdapter);
            // Hides the indicator that onPreExecute made visible.
            loadingIndicator.setVisibility(View.GONE);
            loadingIndicator.hide();
            searchInput.requestFocus();

        }

        @Override
        protected void onPreExecute() {
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
            super.onPreExecute();
        }
        /**
         * Builds "<base>/<trainNumber>?languageCode=en" from preferences and sends it with the
         * stored header key. Only the destination of the first entry in data.schedules becomes a
         * stop: "Central (ABC)" gives the label "Central" and the code "ABC". An empty schedules
         * array returns before anything is added.
         */
        private void fetchTrainInfo() {
            final String url_info = prefs.getString("train_igo_details_Info", "") + "/" + trainNumber +"?languageCode=en";
            System.out.println("===>>>  CALL API  :: URL:: url_info ====>>>>  "+url_info);
            String headerKey = prefs.getString("header_igo_api", "");
            String json = HttpHelper.fetchJsonWithApiKey(SearchTrainDataExternal.this, url_info, headerKey);
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject info = data.getJSONObject("info");
                    String doo = info.getString("doo");

                    String[] doo_list = doo.split(",");
                    String[] days_of_week_arr = doo.split(",");
                    for(int i=0; i< days_of_week_arr.length; i++){
                        if(days_of_week_arr[i].trim().equalsIgnoreCase("Mon")){
                        }
                        else if(days_of_week_arr[i].trim().equalsIgnoreCase("Tue")){
                        }
                        else if(days_of_week_arr[i].trim().equalsIgnoreCase("Wed")){
                        }
                        else if(days_of_week_arr[i].trim().equalsIgnoreCase("Thu")){
                        }
                        else if(days_of_week_arr[i].trim().equalsIgnoreCase("Fri")){
                        }
                        else if(days_of_week_arr[i].trim().equalsIgnoreCase("Sat")){
                        }
                        else if(days_of_week_arr[i].trim().equalsIgnoreCase("Sun")){
                        }
                    }

                    JSONArray schedules = data.getJSONArray("schedules");
                    if(schedules.length() <= 0)
                        return;
                    JSONObject sche_object = schedules.getJSONObject(0);
                    JSONObject destination = sche_object.getJSONObject("destination");
                    String full = destination.getString("localName");
                    String code = full.substring(full.lastIndexOf("(") + 1, full.lastIndexOf(")")).trim();

                    stationNames.add(code);
                    stationLabels.add(full.substring(0, full.lastIndexOf("(")).trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // a parsed response always ends here; the caller reports the exception
                throw new NullPointerException();
            }
        }


    }
}
