/*
 * Shows the stop-by-stop timetable and weekly running days of one train, chosen by the "traincode"
 * value in shared preferences. onCreate sets up the toolbar, an adaptive banner, the weekday
 * labels and the list, then checkNetworkAndLoad either asks the user to connect or starts
 * TimeTableLoader. The loader splits the saved key in onPreExecute. doInBackground fetches rows
 * from one of three remote JSON formats, chosen by preferences. If no rows came back, it falls
 * back to the local rail database through loadScheduleLocal. onPostExecute then colours the
 * running days and binds the rows. The fields runningDays and scheduleRows are filled on the
 * background thread and read by onPostExecute.
 */
package com.fensabex.railways.pnr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdRequestFactory;
import app.alarm.HttpHelper;
import app.alarm.TimelineRecyclerAdapter;
import app.rail.data.RailDataAdapter;
import app.ui.ViewHelpersKt;
import utils.AppUtils;

public class TimeTable extends AppCompatActivity {
    /**
     * Holds the raw preference value until onPreExecute splits it, then only the number part,
     * which every request URL and the local database lookup use.
     */
    String trainCode = "";
    /**
     * Name part of a "name - number" key; set only when the saved key contains a dash.
     */
    String nameTrain = "";
    private FrameLayout containeru;
    AdView adView;
    ActionBar actionBar;
    SharedPreferences prefs;
    TextView noRunningDaysText;
    /**
     * Three-letter day tokens appended by whichever source answers; onPostExecute matches them
     * ignoring case and counts them to choose between the day strip and the daily text.
     */
    ArrayList<String> runningDays = new ArrayList<>();
    LinearLayout runningDaysLayout;
    AVLoadingIndicatorView loadingIndicator;

    TextView monText, tueText, wedText, thuText, friText, satText, sunText;

    private RecyclerView scheduleList;
    /**
     * Each row is a map with the keys station, arrival, departure, distance_str, halt, platform
     * and day, the same shape every source builds for TimelineRecyclerAdapter.
     */
    ArrayList scheduleRows;
    private FirebaseAnalytics analytics;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in onCreate before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Same preferences file the search screen writes "traincode" into; the loader reads it in
        // onPreExecute.
        prefs = this.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);

        analytics = FirebaseAnalytics.getInstance(this);


        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.m42));

        // The banner is built in code and added to the container so its size can be set from the
        // screen width below.
        containeru = (FrameLayout) findViewById(R.id.adView_Layout);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_home_footer));
        containeru.addView(adView);
        AdRequest adRequest = AdRequestFactory.buildAdRequest(adView, ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        runningDaysLayout = (LinearLayout) findViewById(R.id.calendar_days);
        noRunningDaysText = (TextView) findViewById(R.id.no_running_days_text);


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(display);

        float density = outMetrics.density;

        // Adaptive banners take the width in dp, so pixels are divided by density: 1080 px at
        // density 3.0 gives 360.
        int adWidth = (int) (outMetrics.widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        // The size has to be set before loadAd is called.
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);

        monText = (TextView) findViewById(R.id.monTrainCalTime);
        tueText = (TextView) findViewById(R.id.tueTrainCalTime);
        wedText = (TextView) findViewById(R.id.wedTrainCalTime);
        thuText = (TextView) findViewById(R.id.thuTrainCalTime);
        friText = (TextView) findViewById(R.id.friTrainCalTime);
        satText = (TextView) findViewById(R.id.satTrainCalTime);
        sunText = (TextView) findViewById(R.id.sunTrainCalTime);

        scheduleList = (RecyclerView) findViewById(R.id.scheduleList);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        scheduleList.setLayoutManager(linearLayoutManager);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_indicator);

        // Starts empty; the loader appends to it and may replace it with the list from the local
        // database.
        scheduleRows = new ArrayList();

        // All views above must already be found, since the loader touches them from onPreExecute
        // onward.
        checkNetworkAndLoad();
    }

    /**
     * Treats the device as online only when the mobile or the Wi-Fi network reports connected; any
     * other network type leaves has_network false.
     */
    public void checkNetworkAndLoad() {
        //---------------------------- CHECK NETWORK CONNECTION-------------------------------//
        boolean has_network = false;
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean is3g = false;

        boolean isWifi = false;
        if (cm != null) {
            NetworkInfo activeNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (activeNetInfo != null)
                is3g = activeNetInfo.isConnected();

            NetworkInfo activeNetInfo2 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetInfo2 != null)
                isWifi = activeNetInfo2.isConnected();
        }

        if (is3g || isWifi) {
            has_network = true;
        } else {
            has_network = false;
        }
        //	---------------------------  CHECK NETWORK CONNECTION------------------------------//
        if (!has_network) {
            // The dialog cannot be cancelled by back or an outside touch, so the user must either
            // retry or leave the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
                    .setMessage(
                            "Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // A retry runs the whole check again and shows a fresh dialog
                                    // each time the device is still offline.
                                    checkNetworkAndLoad();

                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    finish();

                                }
                            });

            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        } else {
            // Runs on the shared thread pool; the single empty-string argument is never read by
            // doInBackground.
            new TimeTableLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        }
    }

    /**
     * Builds schedule rows from the local rail database for instance.trainCode and resets
     * instance.runningDays from the stored running-day value. Halt and platform are not read from
     * the database, so they are shown as "-". When the lookup returns no fields, it returns an
     * empty list and leaves runningDays as it was.
     */
    static List loadScheduleLocal(TimeTable obj) {
        TimeTable instance = obj;
        ArrayList<java.util.Map> finalRows = new ArrayList<>();
        
        RailDataAdapter tdb = new RailDataAdapter(instance);
        // The database has to be created and opened before any query below; close at the end
        // releases it.
        tdb.createDatabase();
        tdb.open2();
        

        // Index 0 of the result is used as the trip id and index 4 as the running-day value.
        ArrayList<String> trip_Details = tdb.getFareInfo(instance.trainCode);

        if (trip_Details.size() > 0) {
            String tripId = trip_Details.get(0);
            String runDays = trip_Details.get(4);
            // Converts the stored value to day names and back, so the string split below is in the
            // bitmask form dayNamesToBitmask produces.
            String bitmask = ViewHelpersKt.dayNamesToBitmask(ViewHelpersKt.bitmaskToDayNames(runDays));
            // Expects at least seven one-character flags, with index 0 mapped to MON through index
            // 6 mapped to SUN, and "1" marking a running day. On Java 8+ split("") yields one
            // element per character with no leading empty element.
            String [] daysArray = bitmask.split("");
            
            String monday =  daysArray[0];
            String tuesday = daysArray[1];
            String wedday = daysArray[2];
            String thuday = daysArray[3];
            String friday = daysArray[4];
            String satday = daysArray[5];
            String sunday = daysArray[6];

            // Clears days a remote source may already have added before its rows came back empty,
            // so the day list does not hold both sets.
            instance.runningDays.removeAll(instance.runningDays);

            // Set as soon as any day is missing. onPostExecute shows the day strip or the daily
            // text on the main thread.
            Boolean schDaysFlag = false;


            // Days are appended Sunday first; onPostExecute colours by name, so the order does not
            // affect the display.
            if (sunday.equals("1")) {
                instance.runningDays.add("SUN");
            } else
                schDaysFlag = true;
            if (monday.equals("1")) {
                instance.runningDays.add("MON");
            } else
                schDaysFlag = true;
            if (tuesday.equals("1")) {
                instance.runningDays.add("TUE");
            } else
                schDaysFlag = true;
            if (wedday.equals("1")) {
                instance.runningDays.add("WED");
            } else
                schDaysFlag = true;
            if (thuday.equals("1")) {
                instance.runningDays.add("THU");
            } else
                schDaysFlag = true;
            if (friday.equals("1")) {
                instance.runningDays.add("FRI");
            } else
                schDaysFlag = true;
            if (satday.equals("1")) {
                instance.runningDays.add("SAT");
            } else
                schDaysFlag = true;

            //SCHEDULE ROWS
            ArrayList times = new ArrayList<>();
            ArrayList stopnames = new ArrayList<>();

            // Each stop-time row is read by position: 0 stop id, 1 arrival, 2 day, 3 departure, 4
            // distance.
            times.addAll(tdb.getStopTimesForTrip(tripId));
            // look up the stop name and code for each stop time
            if (times.size() > 0) {
                for (int i = 0; i < times.size(); i++)
                    stopnames.add( tdb.getStopCodeAndName(((ArrayList<String>) times.get(i)).get(0)) );
            }
            // stopnames stays index-aligned with times because exactly one name row is looked up
            // per time row; index 1 of each name row becomes the station label.
            for (int count = 0; count < stopnames.size(); count++) {
                java.util.Map tempMap = new HashMap();
                tempMap.put("station", ((ArrayList<String>) stopnames.get(count )).get(1));
                tempMap.put("arrival", ((ArrayList<String>) times.get(count )).get(1));
                tempMap.put("departure", ((ArrayList<String>) times.get(count )).get(3));
                tempMap.put("distance_str", ((ArrayList<String>) times.get(count )).get(4));
                tempMap.put("halt", "-");
                tempMap.put("platform", "-");
                tempMap.put("day", ((ArrayList<String>) times.get(count)).get(2));

                finalRows.add(tempMap);

            }

            //END OF SCHEDULE ROWS

        }
        tdb.close();
        return finalRows;
    }

    /**
     * Raw AsyncTask: parameters and result carry nothing, and all data moves through the
     * activity's fields.
     */
    private final class TimeTableLoader extends AsyncTask {
        /**
         * Becomes the toolbar title: the full saved key by default, replaced with "number: name"
         * by the first remote format.
         */
        String trainName;

        private TimeTableLoader() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);

            try {
                // The default key is used when nothing has been saved yet.
                trainCode = prefs.getString("traincode", "12963");
                System.out.println("ABC:x:-:x: traincode1:: " + trainCode);

                trainName = trainCode;
                // A key like "Some Express - 12345" splits at the last dash into nameTrain "Some
                // Express" and trainCode "12345"; a key without a dash is used unchanged as the
                // number.
                if (trainName.contains("-")) {

                    //TrainName
                    int indexName = trainCode.lastIndexOf("-");
                    nameTrain = trainCode.substring(0, indexName);
                    nameTrain = nameTrain.trim();
                    System.out.println("ABC:x:-:x: nameTrain:: " + nameTrain);


                    //TRAIN CODE
                    int indexCode = trainCode.lastIndexOf("-");
                    trainCode = trainCode.substring(indexCode + 1);
                    trainCode = trainCode.trim();
                    System.out.println("ABC:x:-:x: Traincode2:: " + trainCode);
                }
            }catch (Exception e){}

        }

        /**
         * Remote source used when the other formats are not selected or return nothing. Requests
         * the base URL from "train_igo_details_Info" plus "/number?languageCode=en", with the key
         * stored in "header_igo_api". A JSONException stops parsing but keeps any rows already
         * added, so a partial non-empty list skips the local fallback.
         */
        private void loadIgoSchedule() {
            try {

                String url_info = prefs.getString("train_igo_details_Info", "") + "/" + trainCode + "?languageCode=en";
                System.out.println("===>>>  CALL API  :: URL:: url_info ====>>>>  " + url_info);
                String url_info_api_key = prefs.getString("header_igo_api", "");
                String jsonResponse = HttpHelper.fetchJsonWithApiKey(TimeTable.this,url_info, url_info_api_key);
                if (jsonResponse != null) {
                    JSONObject jsonObj = new JSONObject(jsonResponse);
                    JSONObject jsondata = jsonObj.getJSONObject("data");
                    JSONObject jsoninfo = jsondata.getJSONObject("info");
                    String data = jsoninfo.getString("doo");
                    // A value like "MON, WED" yields "MON" and "WED" after trimming.
                    String doos[] = data.split(",");

                    for (int i = 0; i < doos.length; i++)
                        runningDays.add(doos[i].trim());

                    JSONArray jsonarraySchedule = jsondata.getJSONArray("schedules");
                    for (int j = 0; j < jsonarraySchedule.length(); j++) {

                        JSONObject jobj = jsonarraySchedule.getJSONObject(j);
                        java.util.Map tempMap = new HashMap();


                        // Each field is read in its own try, so one missing key blanks only that
                        // field instead of dropping the row.
                        try {
                            JSONObject destination = jobj.getJSONObject("destination");
                            tempMap.put("station", destination.getString("localName") + "(" + destination.getString("code") + ")");
                        } catch (Exception d) {
                            tempMap.put("station", "");
                        }


                        try {
                            // Keeps the first five characters, so "06:15:00" becomes "06:15"; a
                            // missing value or one shorter than five characters gives "SRC".
                            tempMap.put("arrival", jobj.getString("dstArrive").substring(0, 5));
                        } catch (Exception d) {
                            tempMap.put("arrival", "SRC");
                        }

                        try {
                            // Same five-character cut; a missing or too-short value gives "DST".
                            tempMap.put("departure", jobj.getString("orgDepart").substring(0, 5));
                        } catch (Exception d) {
                            tempMap.put("departure", "DST");
                        }


                        try {
                            tempMap.put("distance_str", jobj.getString("distance"));
                        } catch (Exception d) {
                            tempMap.put("distance_str", "");
                        }
                        tempMap.put("halt", "00:00");

                        try {
                            tempMap.put("platform", jobj.getString("platform"));
                        } catch (Exception d) {
                            tempMap.put("platform", "");
                        }

                        try {
                            tempMap.put("day", jobj.getString("day"));
                        } catch (Exception d) {
                            tempMap.put("day", "");
                        }

                        scheduleRows.add(tempMap);
                    }
                } else {
                    // A null body is reported as a device_error event with the number; no rows are
                    // added, so the local fallback runs afterwards.
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Type", "ELSE");
                    bundle1.putString("Class", "TimeTable - JSON NULL 2");
                    bundle1.putString("Url", "train_igo_details_Info");
                    bundle1.putString("error", trainCode);
                    analytics.logEvent("device_error", bundle1);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Chooses the source from preferences. If "link_timetable" contains the string tested
         * below, the first JSON format is requested with ?trainNo=. Otherwise, "flag_traindetails"
         * equal to "1" selects the second format with ?trainNum=, falling back to loadIgoSchedule
         * on a null body. Any other flag goes straight to loadIgoSchedule.
         */
        @Override
        protected Object doInBackground(Object... params) {

            try {
                String finalUrl = "";
                boolean check_type;
                check_type = prefs.getString("link_timetable", "").contains("confirmtkt");
                if(check_type) {
                    finalUrl = prefs.getString("link_timetable", "") + "?trainNo=" + trainCode;
                    System.out.println("DATA=_+_-::: url-1:: "+finalUrl);
                    String jsonResponse = HttpHelper.fetchJson(TimeTable.this, finalUrl);
                    if (jsonResponse != null) {
                        JSONObject jsonObj = new JSONObject(jsonResponse);
                        // Produces a title such as "12345: Some Express".
                        trainName = jsonObj.getString("TrainNo") + ": " + jsonObj.getString("TrainName");
                        Boolean schDaysFlag = false;
                        // DaysOfRun holds one boolean per three-letter day; a missing key makes
                        // getBoolean throw JSONException, which ends the whole parse.
                        JSONObject jsonobj2 = jsonObj.getJSONObject("DaysOfRun");
                        if (jsonobj2.getBoolean("Sun")) {
                            runningDays.add("SUN");
                        } else
                            schDaysFlag = true;
                        if (jsonobj2.getBoolean("Mon")) {
                            runningDays.add("MON");
                        } else
                            schDaysFlag = true;
                        if (jsonobj2.getBoolean("Tue")) {
                            runningDays.add("TUE");
                        } else
                            schDaysFlag = true;
                        if (jsonobj2.getBoolean("Wed")) {
                            runningDays.add("WED");
                        } else
                            schDaysFlag = true;
                        if (jsonobj2.getBoolean("Thu")) {
                            runningDays.add("THU");
                        } else
                            schDaysFlag = true;
                        if (jsonobj2.getBoolean("Fri")) {
                            runningDays.add("FRI");
                        } else
                            schDaysFlag = true;
                        if (jsonobj2.getBoolean("Sat")) {
                            runningDays.add("SAT");
                            schDaysFlag = true;
                        }

                        // Views may only be changed on the main thread.
                        final boolean showDays = schDaysFlag;
                        // onPostExecute later sets these same two views again from the count of
                        // runningDays, so its decision is the one left on screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (showDays) {
                                    runningDaysLayout.setVisibility(View.VISIBLE);
                                    noRunningDaysText.setVisibility(View.GONE);

                                } else {
                                    runningDaysLayout.setVisibility(View.GONE);
                                    noRunningDaysText.setVisibility(View.VISIBLE);
                                }
                            }
                        });


                        JSONArray jsonarraySchedule = jsonObj.getJSONArray("Schedule");
                        for (int j = 0; j < jsonarraySchedule.length(); j++) {

                            JSONObject jobj = jsonarraySchedule.getJSONObject(j);
                            java.util.Map tempMap = new HashMap();
                            tempMap.put("station", jobj.getString("StationName"));
                            tempMap.put("arrival", jobj.getString("ArrivalTime"));
                            tempMap.put("departure", jobj.getString("DepartureTime"));
                            tempMap.put("distance_str", jobj.getString("Distance"));
                            tempMap.put("halt", jobj.getString("departureDelay"));
                            tempMap.put("platform", jobj.getString("ExpectedPlatformNo"));
                            tempMap.put("day", jobj.getString("Day"));
                            scheduleRows.add(tempMap);
                        }

                    } else {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("Type", "ELSE");
                        bundle1.putString("Class", "TimeTable");
                        bundle1.putString("Url", finalUrl);
                        bundle1.putString("error", trainCode);
                        analytics.logEvent("device_error", bundle1);

                    }
                }else {
                    if(prefs.getString("flag_traindetails", "").equalsIgnoreCase("1")){
                        finalUrl = prefs.getString("link_timetable", "") + "?trainNum=" + trainCode;
                        System.out.println("DATA=_+_-::: url-2:: "+finalUrl);
                        String jsonResponse = HttpHelper.fetchJson(TimeTable.this, finalUrl);
                        if (jsonResponse != null) {

                            JSONObject jsonObj = new JSONObject(jsonResponse);
                            String data = jsonObj.getString("daysRunning");
                            // A value like "Runs On: MON TUE" is split on ": " to take "MON TUE",
                            // then on single spaces into one token per day.
                            String chek_data[] = data.split(": ");
                            String data2 = chek_data[1];
                            String doos[] = data2.split(" ");

                            for (int i = 0; i < doos.length; i++) {


                                runningDays.add(doos[i].trim());
                                System.out.println("ABC:: :: data:::" + runningDays.get(i));

                            }
                            JSONArray jsonarraySchedule = jsonObj.getJSONArray("scheduleData");
                            for (int j = 0; j < jsonarraySchedule.length(); j++) {

                                JSONObject jobj = jsonarraySchedule.getJSONObject(j);
                                java.util.Map tempMap = new HashMap();
                                tempMap.put("station", jobj.getString("stationName"));
                                tempMap.put("arrival", jobj.getString("arrivalTime"));
                                tempMap.put("departure", jobj.getString("departureTime"));
                                tempMap.put("distance_str", jobj.getString("distance"));
                                tempMap.put("halt", jobj.getString("avgDelay"));
                                tempMap.put("platform", jobj.getString("platform"));
                                tempMap.put("day", jobj.getString("day"));
                                scheduleRows.add(tempMap);
                            }
                        }
                        else {
                            loadIgoSchedule();
                        }
                    }else {
                        loadIgoSchedule();
                    }
                }

                // Reached only when no JSONException escaped; an empty list, from a null body or a
                // response without schedule entries, is replaced by the list the local database
                // returns.
                if (scheduleRows.size() <= 0) {
                     // fall back to the schedule from the local train database
                     scheduleRows = (ArrayList) loadScheduleLocal(TimeTable.this);
                }

            } catch (JSONException e) {

                // A JSONException from the first two formats jumps past the local fallback, so the
                // list keeps whatever rows were added before it.
                Bundle bundle1 = AppUtils.createBundle("Type","CATCH","Class","TimeTable");
                bundle1.putString("Url", trainCode);
                bundle1.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle1);
            }

            // Nothing is returned; onPostExecute reads the fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // doInBackground returns null on every path, so the String cast always passes.
            super.onPostExecute((String) result);

            try {
                // One try covers every step, so a failure is logged to analytics instead of
                // crashing, but the steps after it are skipped.
                loadingIndicator.setVisibility(View.GONE);

                getSupportActionBar().setTitle(trainName);
                // Matching ignores case, so tokens in any letter case turn their label green;
                // tokens that match no day change nothing.
                for (int i = 0; i < runningDays.size(); i++) {
                    if (runningDays.get(i).equalsIgnoreCase("MON")) {
                        monText.setTextColor(getResources().getColor(R.color.green));
                    } else if (runningDays.get(i).equalsIgnoreCase("TUE")) {
                        tueText.setTextColor(getResources().getColor(R.color.green));
                    } else if (runningDays.get(i).equalsIgnoreCase("WED")) {
                        wedText.setTextColor(getResources().getColor(R.color.green));
                    } else if (runningDays.get(i).equalsIgnoreCase("THU")) {
                        thuText.setTextColor(getResources().getColor(R.color.green));
                    } else if (runningDays.get(i).equalsIgnoreCase("FRI")) {
                        friText.setTextColor(getResources().getColor(R.color.green));
                    } else if (runningDays.get(i).equalsIgnoreCase("SAT")) {
                        satText.setTextColor(getResources().getColor(R.color.green));
                    } else if (runningDays.get(i).equalsIgnoreCase("SUN")) {
                        sunText.setTextColor(getResources().getColor(R.color.green));
                    }
                }

                // Exactly seven entries shows the daily text instead of the strip; the test counts
                // entries, so an empty list shows the strip with no day green.
                if (runningDays.size() != 7) {
                    runningDaysLayout.setVisibility(View.VISIBLE);
                    noRunningDaysText.setVisibility(View.GONE);

                } else {
                    runningDaysLayout.setVisibility(View.GONE);
                    noRunningDaysText.setVisibility(View.VISIBLE);
                }

                // The adapter is bound last, after scheduleRows may have been replaced by the
                // local fallback.
                RecyclerView.Adapter adapter = new TimelineRecyclerAdapter(TimeTable.this, scheduleRows);
                scheduleList.setAdapter(adapter);
            }catch (Exception e){
                Bundle bundle = AppUtils.createBundle("Type","CATCH","Class","TimeTable - onPostExecute");
                bundle.putString("Url", trainCode);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
