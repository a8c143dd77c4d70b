/*
 * Shows the trains that run between two stations picked on an earlier screen. The station texts
 * and an optional day, month and year come from the launching Intent, and a stored day, month,
 * year and class option come from SharedPreferences. onCreate sets up the toolbar and a banner ad,
 * cuts the station codes out of the texts, and calls checkNetworkAndFetch, which either asks the
 * user to connect or starts FetchTask. FetchTask downloads the trains in the background, from a
 * JSON service or, when the stored fetch flag is false, by posting a form and reading an HTML
 * table. It fills results with one map per train plus a parallel fares list, filtering by class
 * and weekday and working out each train's next run date. onPostExecute then binds a
 * TrainListAdapter to the list or shows a no-result dialog.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.alarm.HttpHelper;
import app.alarm.MenuActivity;
import app.alarm.TrainListAdapter;
import utils.AppUtils;

/**
 * Activity whose fields are written by onCreate and by FetchTask's background work and read back
 * in onPostExecute, so the list can only be built after the task has finished.
 */
public class FindTrainresult extends MenuActivity {
    TextView srcText;
    TextView dstText;
    ListView resultList;
    /**
     * Day of month and month parsed from the stored preference strings in onCreate; they are the
     * starting point for every train's date before the next-run search moves it forward.
     */
    int day, month;
    /**
     * Raw list of per-train HashMaps appended by FetchTask; entry i matches entry i of the task's
     * final_class list and, on the JSON path, of resultClasses.
     */
    ArrayList results;
    SharedPreferences prefs;
    /**
     * First table with class table_border_both_left on the scraped page; it stays null when every
     * post failed or the table is absent, and the task then reports no trains.
     */
    org.jsoup.nodes.Element trainTable;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Codes cut from the Intent station texts in onCreate, then sent either as query parameters or
     * as form fields.
     */
    String srcCode, dstCode;
    AdView adView;
    private FrameLayout adContainer;

    /**
     * Builds the screen and starts the first fetch; classCodes must be filled before
     * checkNetworkAndFetch runs, because FetchTask looks up the stored class option in it for
     * every train.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_result);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.result_title));

        adContainer = this.findViewById(R.id.ad_view_container);
        // The banner is built in code and added to its container, and its size is set before
        // loadAd, since the ad library needs a size before a load request.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager()
                .getDefaultDisplay());
        // Adaptive banners take a width in density-independent pixels, so the pixel width is
        // divided by the density; for example 1080 px at density 2.75 gives 392.7, and the int
        // cast makes it 392 dp.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        AdSize adSize = AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                        adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // Maps each class abbreviation that may be stored under classopt to its position in a
        // train's classes string, 0 to 7; FetchTask compares the mapped value with its loop index
        // to decide whether a train offers the chosen class.
        classCodes.put("1A", "0");
        classCodes.put("2A", "1");
        classCodes.put("3A", "2");
        classCodes.put("3E", "3");
        classCodes.put("CC", "4");
        classCodes.put("SL", "5");
        classCodes.put("FC", "6");
        classCodes.put("2S", "7");

        srcText = findViewById(R.id.resultsrc);
        dstText = findViewById(R.id.resultdst);
        LinearLayout resultLayout = findViewById(R.id.result_layout);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        resultList = findViewById(R.id.result_list);

        // The labels and the codes read the same extras, so the labels keep the full station text
        // while the codes are trimmed below.
        srcText.setText(getIntent().getStringExtra("src"));
        dstText.setText(getIntent().getStringExtra("dst"));
        srcCode = getIntent().getStringExtra("src");
        dstCode = getIntent().getStringExtra("dst");
        // Keeps the untrimmed source text for the preference written below, before srcCode is
        // overwritten with the trimmed code.
        String srcName = srcCode;

        try {
            // Keeps the text after the last "-" and trims it; for example "Some Station - ABC"
            // gives "ABC". Without a "-", lastIndexOf returns -1 and the whole text is kept.
            srcCode = srcName.substring(srcName.lastIndexOf("-") + 1).trim();
            dstCode = dstCode.substring(dstCode.lastIndexOf("-") + 1).trim();

            // Same preference file that markDataFetched, isDataFetched and FetchTask read for the
            // year, month, day, classopt and the fetch flag.
            prefs = getSharedPreferences("com.fensabex.railways.pnr_1",
                    Context.MODE_PRIVATE);
            // the untrimmed source text is stored
            prefs.edit().putString("fare_source_name", srcName).commit();
            // An empty or missing stored day or month makes parseInt throw NumberFormatException;
            // the catch below then shows the toast and no fetch is started.
            day = Integer.parseInt(prefs.getString("day", ""));
            month = Integer.parseInt(prefs.getString("month", ""));

            // Both lists are created here, before the task starts, because FetchTask only appends
            // to them.
            results = new ArrayList();
            resultClasses = new ArrayList();
            checkNetworkAndFetch();

        } catch (Exception e) {
            // Any exception in the block above, such as a null station extra or a non-numeric
            // stored date, ends here: the user sees the toast and no task runs.
            Toast.makeText(FindTrainresult.this, getResources().getString(R.string.error_no_train_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that stopped before the ad view was created; the view
        // is released before the superclass teardown.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Writes true under isDataFetchedKey with apply, which saves in the background; the scraping
     * branches call it when no train table could be read. prefs is opened here when it is still
     * null.
     */
    public final void markDataFetched() {
        if (prefs == null) prefs = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(isDataFetchedKey, true);
        edit.apply();
    }

    /**
     * Defaults to true when nothing is stored, so a fresh install takes FetchTask's JSON path;
     * only a stored false sends the task to the scraping branch, and markDataFetched writes only
     * true.
     */
    public final boolean isDataFetched() {
        if (prefs == null) prefs = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        return prefs.getBoolean(isDataFetchedKey, true);
    }

    /**
     * Treats the device as online when either the mobile or the Wi-Fi network reports connected;
     * other network types are not checked. Offline, it shows a non-cancelable dialog whose Yes
     * button calls this method again, so the check repeats and the dialog comes back until the
     * user connects or taps No, which finishes the activity. Online, it starts a fresh FetchTask
     * on the thread pool executor, so the task can run in parallel with other AsyncTasks instead
     * of waiting in the default serial queue.
     */
    @SuppressLint("NewApi")
    public final void checkNetworkAndFetch() {
        // check if network is available
        boolean networkAvailable = false;
        // If getSystemService returns null, networkAvailable stays false and the offline dialog is
        // shown.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            // getNetworkInfo returns null when the device has no network of that type, so each
            // result is checked before isConnected is read.
            NetworkInfo mobileInfo = conMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            boolean mobileNetworkAvailable = false;
            boolean wifiNetworkAvailable = false;

            if (mobileInfo != null) {
                mobileNetworkAvailable = mobileInfo.isConnected();
            }

            if (wifiInfo != null) {
                wifiNetworkAvailable = wifiInfo.isConnected();
            }

            if (mobileNetworkAvailable || wifiNetworkAvailable) {
                networkAvailable = true;
            }
        }
        if (!networkAvailable) {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    FindTrainresult.this);
            alert.setMessage(
                    "Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            checkNetworkAndFetch();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int id) {
                            finish();
                        }
                    });
            AlertDialog alertNetwork = alert.create();
            alertNetwork.show();
        } else {
            // A new task is made on every call because an AsyncTask instance can be executed only
            // once; doInBackground ignores the empty-string argument.
            FetchTask fetchtask = new FetchTask();
            fetchtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        }
    }

    /**
     * One list of readable class names per kept train, filled on the JSON path in the same order
     * as results; onPostExecute does not pass it to the adapter.
     */
    ArrayList<ArrayList<String>> resultClasses;
    /**
     * Preference key for the flag that selects the JSON path when true and the scraping path when
     * false.
     */
    public String isDataFetchedKey = "data_fetching";
    /**
     * Created with the activity and filled in onCreate; its values are the character positions 0
     * to 7 in each train's classes field.
     */
    HashMap<String, String> classCodes = new HashMap<String, String>();

    /**
     * Raw AsyncTask: onPreExecute shows the loading indicator, doInBackground runs doPost off the
     * main thread, and onPostExecute reads fetchTrains, results and final_class on the main thread
     * once doPost has returned.
     */
    public final class FetchTask extends AsyncTask {
        final FindTrainresult activity = FindTrainresult.this;
        /**
         * Set to true when the search yields nothing usable: an empty result after filtering, a
         * failed post or missing table, a null download, or a caught parsing exception.
         * onPostExecute then shows the no-result dialog.
         */
        boolean fetchTrains = false;
        /**
         * Reset for every train in the JSON loop; true when the train offers the class chosen
         * under classopt.
         */
        boolean flag_class = false;
        /**
         * Per-train fares in the same order as results; a list is added only when that train's map
         * is added, so the adapter can match them by index.
         */
        ArrayList<ArrayList<String>> final_class = new ArrayList<>();

        /**
         * Chooses the first JSON endpoint when true and the second when false; it starts as true.
         */
        boolean useAppspot = true;

        /**
         * Returns null, so onPostExecute learns the outcome only from the task's and the
         * activity's fields.
         */
        @Override
        protected final Object doInBackground(Object[] arrobject) {
            this.doPost();
            return null;
        }

        /**
         * Takes the JSON route when isDataFetched is true, and otherwise scrapes: the date-free
         * form when the day extra is ZZ, the dated form for a chosen day. Each successful parse
         * returns early. Every route that reaches the end of the method sets fetchTrains.
         */
        protected final void doPost() {
            if (isDataFetched()) {
                // The station codes are concatenated into the query string as they are, with no
                // URL encoding.
                String url = useAppspot ? "http://sanewfindtrains1.appspot.com/api/findtrains?fromStation=" + srcCode + "&toStation=" + dstCode : "http://api.indianrails.in/findtrains?fromStation=" + srcCode + "&toStation=" + dstCode;
                HttpHelper httpHelper = new HttpHelper();
                // A null response skips parsing and reaches the fetchTrains assignment at the end
                // of doPost.
                String jsonResponse = httpHelper.download(url);

                if (jsonResponse != null) {
                    try {
                        JSONObject finalResult = new JSONObject(jsonResponse);// Convert String to json object
                        // trainData holds one object per train. A missing key anywhere throws
                        // JSONException, which stops parsing and marks the search as having no
                        // result, even if earlier trains were already added.
                        JSONArray jsonArray = finalResult.getJSONArray("trainData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Cleared for every train so that a class match on one train does not
                            // carry over to the next.
                            flag_class = false;
                            JSONObject trainJason = jsonArray.getJSONObject(i);

                            ArrayList<String> fares = new ArrayList();
                            HashMap<String, String> h = new HashMap<String, String>();
                            ArrayList<String> classes1 = new ArrayList<String>(); //array list for classes
                            // Each of these getString calls throws JSONException if its key is
                            // absent, so every train object needs all of them.
                            String name = trainJason.getString("trainName");
                            String dptime = trainJason.getString("departureTime");
                            String artime = trainJason.getString("arrivalTime");
                            String runtime = trainJason.getString("duration");
                            String code = trainJason.getString("trainNumber");

                            // station names are read but not kept
                            trainJason.getString("originStation").substring(0, trainJason.getString("originStation").indexOf("("));
                            trainJason.getString("destinationStation").substring(0, trainJason.getString("destinationStation").indexOf("("));
                            // Takes the text between the first pair of parentheses, so 'Someplace
                            // (ABC)' gives 'ABC'. This local shadows the activity field, so each
                            // train's map gets its own origin and destination codes while the
                            // queried codes stay unchanged.
                            String srcCode = trainJason.getString("originStation").substring(trainJason.getString("originStation").indexOf("(") + 1, trainJason.getString("originStation").indexOf(")"));
                            String dstCode = trainJason.getString("destinationStation").substring(trainJason.getString("destinationStation").indexOf("(") + 1, trainJason.getString("destinationStation").indexOf(")"));

                            String daysOfWeek = trainJason.getString("daysOfWeek");
                            String classes = trainJason.getString("classes");
                            String distance = trainJason.getString("distance");
                            trainJason.getString("trainType");
                            String avgSpeed = trainJason.getString("avgSpeed");
                            String pantry = trainJason.getString("pantry");

                            // These four keys come from the JSON data; both scraping branches
                            // store empty strings under the same keys, so every map has them.
                            h.put("speed", avgSpeed);
                            h.put("distance_str", distance);
                            h.put("time", runtime);
                            h.put("pantry", pantry);
                            // Every value in the train's fares array is read as a string and kept
                            // in array order.
                            JSONArray jsonData = trainJason.getJSONArray("fares");
                            for (int i1 = 0; i1 < jsonData.length(); i1++) {
                                String fare = jsonData.getString(i1);
                                fares.add(fare);
                            }


                            // Starts from the stored day and month; they are changed only when no
                            // day was chosen and the train does not run today.
                            int date = FindTrainresult.this.day;
                            int month1 = month;
                            // Splitting on a lookahead that rejects only the start of the string
                            // cuts it into single characters. For example '1010100' becomes seven
                            // one-character strings, read by the switch below as index 0 Monday
                            // through index 6 Sunday.
                            String[] days = daysOfWeek.split("(?!^)");
                            // Stays -1 when no day is chosen, so none of the weekday comparisons
                            // below match and flag_day stays 0.
                            int dateDay = -1;
                            int flag_day = 0;

                            // ZZ in the day extra means the user chose no day; only a chosen day
                            // sets dateDay.
                            if (!(getIntent().getStringExtra("day").equals("ZZ")))//if day is selected
                            {
                                String day1 = getIntent().getStringExtra("day");
                                String month2 = getIntent().getStringExtra("month");
                                String yearr = getIntent().getStringExtra("year");

                                Calendar date_var = Calendar.getInstance();

                                // Calendar months are zero-based, hence the minus one, so the
                                // month string '3' becomes index 2. The time of day keeps its
                                // current value, which DAY_OF_WEEK does not depend on.
                                date_var.set(Integer.parseInt(yearr), Integer.parseInt(month2) - 1, Integer.parseInt(day1));
                                //	set to date selected by user

                                dateDay = date_var.get(Calendar.DAY_OF_WEEK);
                            }

                            // Built only so that getActualMaximum below can give the length of its
                            // month for the rollover check; the stored month string is passed to
                            // the constructor as it is.
                            Calendar calendar = new GregorianCalendar(Integer.parseInt(prefs
                                    .getString("year", "")), Integer.parseInt(prefs
                                    .getString("month", "")), Integer.parseInt(prefs
                                    .getString("day", "")));
                            // Locale.US fixes the weekday abbreviation to English forms such as
                            // 'Wed', which the chain below compares against; the weekday comes
                            // from the current system date, not from the stored one.
                            SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);//E for a day, M for month, Y for year
                            Date now = new Date();
                            String day = sdf.format(now);
                            // The number of days in the calendar's month, for example 30 or 31,
                            // used as the rollover limit when date is advanced.
                            int currentDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);


                            int day_var;


                            // Converts today's abbreviation to the Monday-first index used by the
                            // days string: Mon gives 0, Sat gives 5, and any other text gives 6,
                            // which covers Sun.
                            if ("Mon".equalsIgnoreCase(day)) {
                                day_var = 0;

                            } else if ("Tue".equalsIgnoreCase(day)) {
                                day_var = 1;

                            } else if ("Wed".equalsIgnoreCase(day)) {
                                day_var = 2;

                            } else if ("Thu".equalsIgnoreCase(day)) {
                                day_var = 3;

                            } else if ("Fri".equalsIgnoreCase(day)) {
                                day_var = 4;

                            } else if ("Sat".equalsIgnoreCase(day)) {
                                day_var = 5;

                            } else {
                                day_var = 6;

                            }


                            // Colors each weekday green when the train runs and red when it does
                            // not, and sets flag_day when a running weekday is the chosen one.
                            // Calendar numbers Sunday 1 through Saturday 7, so index 0 (Monday) is
                            // compared with 2 and index 6 (Sunday) with 1. The loop stops at
                            // days.length, so a shorter string leaves the later weekdays without a
                            // color.
                            for (int j = 0; j < days.length; j++) {
                                switch (j) {
                                    case 0: {//monday
                                        if (days[j].equals("0")) {
                                            h.put("Mon", "red");

                                        } else {
                                            if (dateDay == 2) {
                                                flag_day = 1;
                                            }
                                            h.put("Mon", "green");

                                        }
                                    }
                                    break;
                                    case 1: {
                                        if (days[j].equals("0")) {
                                            h.put("Tue", "red");

                                        } else {
                                            if (dateDay == 3) {
                                                flag_day = 1;

                                            }
                                            h.put("Tue", "green");

                                        }
                                    }
                                    break;
                                    case 2: {
                                        if (days[j].equals("0")) {
                                            h.put("Wed", "red");
                                        } else {
                                            if (dateDay == 4) {
                                                flag_day = 1;

                                            }
                                            h.put("Wed", "green");
                                        }


                                    }
                                    break;
                                    case 3: {
                                        if (days[j].equals("0")) {
                                            h.put("Thu", "red");
                                        } else {
                                            if (dateDay == 5) {
                                                flag_day = 1;


                                            }
                                            h.put("Thu", "green");
                                        }


                                    }
                                    break;
                                    case 4: {
                                        if (days[j].equals("0")) {
                                            h.put("Fri", "red");
                                        } else {
                                            if (dateDay == 6) {
                                                flag_day = 1;
                                            }
                                            h.put("Fri", "green");
                                        }
                                    }
                                    break;
                                    case 5: {
                                        if (days[j].equals("0")) {
                                            h.put("Sat", "red");
                                        } else {
                                            if (dateDay == 7) {
                                                flag_day = 1;

                                            }
                                            h.put("Sat", "green");
                                        }
                                    }
                                    break;
                                    case 6: {
                                        if (days[j].equals("0")) {
                                            h.put("Sun", "red");
                                        } else {
                                            if (dateDay == 1) {
                                                flag_day = 1;
                                            }
                                            h.put("Sun", "green");
                                        }
                                    }
                                }
                            }
                            // Same single-character split; positions 0 to 7 stand for the classes
                            // in the order 1A, 2A, 3A, 3E, CC, SL, FC, 2S, and '1' means the train
                            // offers that class.
                            String[] classes_split = classes.split("(?!^)");
                            // For each offered class, the readable name goes to classes1 and a
                            // green color key to the map. flag_class is set only when a class was
                            // chosen and its classCodes value equals this position: classopt 'SL'
                            // maps to '5', so only a '1' at index 5 sets the flag.
                            for (int iii = 0; iii < 8; iii++) {
                                switch (iii) {

                                    case 0: {

                                        if (classes_split[iii].equals("1")) {
                                            // A classopt of ZZ, also the default when nothing is
                                            // stored, means no class was chosen, so the comparison
                                            // is skipped.
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
                                                if (classCodes.get(prefs.getString("classopt", "")).equals("0")) {
                                                    flag_class = true;
                                                }
                                            }
                                            classes1.add("FIRST AC");
                                            h.put("color_1a", "green");

                                        } else {
                                            h.put("color_1a", "red");
                                        }
                                    }
                                    break;

                                    case 1: {

                                        if (classes_split[iii].equals("1")) {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
                                                if (classCodes.get(prefs.getString("classopt", "")).equals("1")) {
                                                    flag_class = true;
                                                    System.out.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
                                                }
                                            }
                                            classes1.add("SECOND AC");
                                            h.put("color_2a", "green");

                                        } else {
                                            h.put("color_2a", "red");

                                        }
                                    }
                                    break;
                                    case 2: {

                                        if (classes_split[iii].equals("1")) {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
                                                if (classCodes.get(prefs.getString("classopt", "")).equals("2")) {
                                                    flag_class = true;
                                                    System.out.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
                                                }
                                            }

                                            classes1.add("THIRD AC");
                                            h.put("color_3a", "green");

                                        } else {
                                            h.put("color_3a", "red");

                                        }
                                    }
                                    break;
                                    case 3: {

                                        if (classes_split[iii].equals("1")) {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
                                                if (classCodes.get(prefs.getString("classopt", "")).equals("3")) {
                                                    flag_class = true;
                                                    System.out.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
                                                }
                                            }
                                            classes1.add("3 AC ECONOMY");
                                            h.put("color_3e", "green");

                                        } else {
                                            h.put("color_3e", "red");

                                        }
                                    }
                                    break;
                                    case 4: {

                                        if (classes_split[iii].equals("1")) {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
                                                if (classCodes.get(prefs.getString("classopt", "")).equals("4")) {
                                                    flag_class = true;
                                                    System.out.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
                                                }
                                            }
                                            classes1.add("AC CHAIR CAR");
                                            h.put("color_cc", "green");

                                        } else {
                                            h.put("color_cc", "red");

                                        }
                                    }
                                    break;
                                    case 5: {

                                        if (classes_split[iii].equals("1")) {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
                                                if (classCodes.get(prefs.getString("classopt", "")).equals("5")) {
                                                    flag_class = true;
                                                    System.out.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
                                                }
                                            }
                                            classes1.add("SLEEPER CLASS");
                                            h.put("color_sl", "green");

                                        } else {
                                            h.put("color_sl", "red");

                                        }
                                    }
                                    break;
                                    case 6: {

                                        if (classes_split[iii].equals("1")) {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
                                                if (classCodes.get(prefs.getString("classopt", "")).equals("6")) {
                                                    flag_class = true;
                                                    System.out.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
                                                }
                                            }
                                            classes1.add("FIRST CLASS");
                                            h.put("color_fc", "green");

                                        } else {
                                            h.put("color_fc", "red");

                                        }
                                    }
                                    break;
                                    case 7: {

                                        if (classes_split[iii].equals("1")) {
                                            if (!prefs.getString("classopt", "ZZ").equals("ZZ")) {
                                                if (classCodes.get(prefs.getString("classopt", "")).equals("7")) {
                                                    flag_class = true;
                                                    System.out.println("iii =" + iii + " classes_split: " + classes_split[iii] + " for i = " + i);
                                                }
                                            }
                                            classes1.add("SECOND SEATING");
                                            h.put("color_2s", "green");

                                        } else {
                                            h.put("color_2s", "red");

                                        }
                                    }
                                    break;
                                }

                            }


                            // without a chosen day, move forward to the next day the train runs
                            if (getIntent().getStringExtra("day").equals("ZZ")) {
                                // When the train does not run today, date goes up one day for each
                                // weekday checked until the next running weekday is reached, first
                                // through the rest of the week and then wrapping from Monday. For
                                // example, today Wednesday (index 2) with days '1000100': Thursday
                                // is '0', so date goes up once; Friday is '1', so it goes up again
                                // and the search stops, two days ahead.
                                if (days[day_var].equalsIgnoreCase("0")) {
                                    boolean flagCurrentDay = false;
                                    for (int j = day_var + 1; j <= 6; j++) {
                                        System.out.println("1st for:::::::::::::::::::" + day);
                                        if (!days[j].equalsIgnoreCase("1")) {
                                            System.out.println("1st else");
                                            date++;
                                            // Past the last day of the month, date restarts at 1
                                            // and month1 goes up by one.
                                            if (date > currentDate) {
                                                month1++;
                                                date = 1;
                                            }
                                        } else {
                                            System.out.println("1st if");
                                            date++;
                                            flagCurrentDay = true;
                                            if (date > currentDate) {
                                                month1++;
                                                date = 1;
                                            }
                                            break;
                                        }
                                    }
                                    // Reached only when no running day was found after today; the
                                    // count goes on from Monday up to the day before today, so
                                    // with seven characters at most six days are added in total.
                                    if (!flagCurrentDay) {
                                        for (int j = 0; j < day_var; j++) {
                                            if (!days[j].equalsIgnoreCase("1")) {
                                                System.out.println("2st else");
                                                date++;
                                                if (date > currentDate) {
                                                    month1++;
                                                    date = 1;
                                                }
                                            } else {
                                                System.out.println("2st if");
                                                date++;
                                                if (date > currentDate) {
                                                    month1++;
                                                    date = 1;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } else {

                                    // The train runs today, so the stored day and month are kept.
                                    date = FindTrainresult.this.day;
                                    month1 = month;

                                }
                            } else {

                                // With a chosen day the stored date is kept; the chosen day only
                                // affects which trains pass, through flag_day.
                                date = FindTrainresult.this.day;
                                month1 = month;

                            }
                            // The JSON path and both scraping paths write the same key names for
                            // name, times, train number, codes, date and month, so every map in
                            // results has the same shape.
                            h.put("stationname", name);
                            h.put("departure", dptime);
                            h.put("arrivel", artime);
                            runtime.split(".");
                            h.put("travel", runtime);
                            h.put("traincode", code);
                            h.put("srccode", srcCode);
                            h.put("dstcode", dstCode);
                            h.put("date", String.valueOf(date));
                            h.put("month", String.valueOf(month1));

                            System.out.println("flag_class for " + i + " : " + flag_class);

                            // The four branches cover the four combinations of class chosen and
                            // day chosen: with neither, every train is kept; with one, only trains
                            // passing that filter; with both, a train needs both flag_day and
                            // flag_class. A skipped train goes to continue before final_class.add,
                            // so results, resultClasses and final_class stay index-aligned.
                            if (prefs.getString("classopt", "ZZ").equals("ZZ") && (getIntent()
                                    .getStringExtra("day").equals("ZZ"))) {
                                results.add(h);
                                resultClasses.add(classes1);
                            } else if (!prefs.getString("classopt", "ZZ").equals("ZZ") && (getIntent()
                                    .getStringExtra("day").equals("ZZ"))) {
                                if (!flag_class) {
                                    continue;
                                }
                                results.add(h);
                                resultClasses.add(classes1);
                            } else if (prefs.getString("classopt", "ZZ").equals("ZZ") && (!getIntent()
                                    .getStringExtra("day").equals("ZZ"))) {
                                if (flag_day == 0) {
                                    continue;
                                }
                                results.add(h);
                                resultClasses.add(classes1);
                            } else {
                                if (prefs.getString("classopt", "ZZ").equals("ZZ") || getIntent()
                                        .getStringExtra("day").equals("ZZ") || flag_day == 0 || !flag_class) {
                                    continue;
                                }
                                results.add(h);
                                resultClasses.add(classes1);
                            }

                            // Reached only for kept trains, so final_class gets exactly one fares
                            // list for each map added to results.
                            final_class.add(fares);

                        }
                        // An empty list after filtering is reported the same way as a failed
                        // download.
                        if (results.size() == 0) {
                            fetchTrains = true;
                        }
                        // Returns before the fetchTrains assignment at the end of doPost, so a
                        // parsed search with results leaves fetchTrains false.
                        return;

                    } catch (JSONException e) {
                    }
                }
            } else {
                // scrape the railway site instead of the JSON service
                try {
                    // ZZ means no day was chosen, so the date-free form is posted; otherwise the
                    // dated form also carries the day and month extras.
                    if (getIntent().getStringExtra("day").equals("ZZ")) {

                        org.jsoup.nodes.Element document = null;
                        boolean flag = false;
                        int count = 0;

                        // At most three attempts: count starts at 0 and rises on each failure, and
                        // the loop ends once a post succeeds or count passes 2. After three
                        // failures, document is still null.
                        while ((flag == false) && count <= 2) {
                            try {
                                // Sends a form post with browser-style headers and a referrer. The
                                // lccp fields carry the station codes, the class option and a full
                                // 0 to 24 hour window for both departure and arrival.
                                org.jsoup.Connection request = org.jsoup.Jsoup
                                        .connect("http://www.indianrail.gov.in/cgi_bin/inet_srcdest_cgi.cgi");
                                request.header("Host", "www.indianrail.gov.in");
                                request.header("User-Agent",
                                        "Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1");
                                request.header("Accept",
                                        "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                                request.header("Accept-Language", "en-us,en;q=0.5");
                                request.header("Accept-Encoding", "gzip, deflate");
                                request.header("Connection", "keep-alive");
                                request.referrer(
                                        "http://www.indianrail.gov.in/between_Imp_Stations.html");
                                request.header("Content-Type",
                                        "application/x-www-form-urlencoded");
                                // The 15000 ms timeout applies to each attempt separately, so
                                // three failures take at most around 45 seconds of waiting.
                                request.timeout(15000);
                                request.data("lccp_src_stncode", srcCode);
                                request.data("lccp_dstn_stncode", dstCode);
                                // The stored class option, or ZZ when none was chosen, is sent as
                                // the form's class field.
                                request.data("lccp_classopt", prefs.getString("classopt",
                                        "ZZ"));
                                request.data("lccp_dep_time", "0");
                                request.data("lccp_depb_time", "24");
                                request.data("lccp_ari_time", "0");
                                request.data("lccp_arib_time", "24");
                                request.data("lccp_trn_type", "Z");
                                request.data(
                                        "monitor", "ON");
                                request.data("submit2", "Get Details");

                                // post returns the parsed page; any network or parse failure goes
                                // to the catch and starts another attempt.
                                document = request.post();
                                flag = true;
                            } catch (Exception e) {
                                flag = false;
                                count++;
                            }
                        }
                        System.out.println("doc:::::::::::::: " + document);

                        try {
                            // A null document or a page without the table throws here; the
                            // exception is swallowed and the null check below decides what
                            // happens.
                            trainTable = document.select("table.table_border_both_left").get(0);
                        } catch (Exception e) {
                        }
                        // No table is treated as no trains: the fetch flag is written as true and
                        // the method returns without touching results.
                        if (trainTable == null) {
                            fetchTrains = true;
                            markDataFetched();
                            return;
                        }

                        // All tr elements of the table, including the two header rows that the
                        // loop below skips.
                        Iterator<org.jsoup.nodes.Element> it = trainTable.select("tr")
                                .iterator();
                        int j = 0;
                        Calendar calendar = new GregorianCalendar(Integer.parseInt(prefs
                                .getString("year", "")), Integer.parseInt(prefs
                                .getString("month", "")), Integer.parseInt(prefs
                                .getString("day", "")));
                        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);//E for a day, M for month, Y for year
                        Date now = new Date();
                        String day = sdf.format(now);
                        int currentDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                        // Each remaining row is one train; its cells are read in order and handled
                        // by their position i.
                        while (it.hasNext()) {

                            Iterator<org.jsoup.nodes.Element> itr = it.next()
                                    .select("td").iterator();
                            // the first two rows are headers
                            if (j < 2) {
                                j++;
                                continue;
                            }

                            HashMap<String, String> h = new HashMap<String, String>();

                            String trname = null;
                            String trtime = null;
                            String artime = null;
                            String scode = null;
                            String dcode = null;
                            String tcode = null;
                            String affd = null;
                            // Each row starts again from the stored day and month.
                            int date = FindTrainresult.this.day;
                            int month1 = month;

                            int i = 0;
                            boolean flag1 = false;

                            ArrayList<String> fares = new ArrayList();
                            int day_var = 0;

                            // Recomputed for every row from the same weekday text, with the same
                            // Monday-first mapping as the JSON path.
                            if ("Mon".equalsIgnoreCase(day)) {
                                day_var = 0;

                            } else if ("Tue".equalsIgnoreCase(day)) {
                                day_var = 1;

                            } else if ("Wed".equalsIgnoreCase(day)) {
                                day_var = 2;

                            } else if ("Thu".equalsIgnoreCase(day)) {
                                day_var = 3;

                            } else if ("Fri".equalsIgnoreCase(day)) {
                                day_var = 4;

                            } else if ("Sat".equalsIgnoreCase(day)) {
                                day_var = 5;

                            } else {
                                day_var = 6;

                            }

                            // Cell positions: 0 is the train number, 1 the train name, 2 and 3
                            // build the departure text, 4 and 5 the arrival text and destination
                            // code, and 6 to 12 the weekday cells from Monday to Sunday.
                            while (itr.hasNext()) {
                                org.jsoup.nodes.Element next = itr.next();

                                switch (i) {
                                    case 0: {
                                        String name = next.text();
                                        trname = name;
                                        tcode = name;
                                        // The source code is the third comma-separated part of the
                                        // input's onclick attribute with its first and last
                                        // characters dropped; a part of length one or less leaves
                                        // scode null.
                                        scode = next.select("input").attr("onclick").split(",")[2];
                                        if (scode.length() > 1) {
                                            scode = scode.substring(1, scode.length() - 1);
                                        } else {
                                            scode = null;
                                        }
                                    }
                                    break;
                                    case 1: {
                                        String name = next.text();
                                        // When the name cell contains '#', the text from '#'
                                        // onward becomes the departure text and i is bumped.
                                        // Together with the increment at the bottom of the loop,
                                        // the next cell is then handled as case 3, so case 2 is
                                        // skipped.
                                        if (name.contains("#")) {
                                            trname = trname + " " + next.text().substring(0, next.text().indexOf("#"));
                                            trtime = next.text().substring(next.text().indexOf("#"));
                                            i++;
                                        } else {
                                            trname = trname + " " + next.text();
                                        }
                                    }
                                    break;
                                    case 2: {
                                        trtime = next.text();
                                    }
                                    break;
                                    case 3: {
                                        String name = next.text();
                                        trtime = name + " " + trtime;
                                    }
                                    break;
                                    case 4: {
                                        artime = next.text();
                                        affd = next.attr("title");
                                        // For a temporary train the title's first word is taken as
                                        // the destination code; otherwise 'Station Code' and every
                                        // space are removed from the title, and what is left is
                                        // used as the code.
                                        if (affd.contains("This Train is Temporary")) {
                                            dcode = affd.substring(0, affd.indexOf(" "));
                                        } else {
                                            dcode = affd.replace("Station Code", "").replace(" ", "");
                                        }
                                    }
                                    break;
                                    case 5: {
                                        String name = next.text();
                                        artime = name + " " + artime;
                                    }
                                    break;
                                    case 6: {
                                        // Each weekday cell's text goes into fares, so in this
                                        // branch fares holds the seven run flags, Y or N, indexed
                                        // Monday to Sunday; the cell's font color becomes that
                                        // weekday's color.
                                        fares.add(next.text());
                                        String name = next.select("font").attr("color");
                                        h.put("Mon", name);
                                    }
                                    break;
                                    case 7: {
                                        fares.add(next.text());
                                        String name = next.select("font").attr("color");
                                        h.put("Tue", name);
                                    }
                                    break;
                                    case 8: {
                                        fares.add(next.text());
                                        String name = next.select("font").attr("color");
                                        h.put("Wed", name);
                                    }
                                    break;
                                    case 9: {
                                        fares.add(next.text());
                                        String name = next.select("font").attr("color");
                                        h.put("Thu", name);
                                    }
                                    break;
                                    case 10: {
                                        fares.add(next.text());
                                        String name = next.select("font").attr("color");
                                        h.put("Fri", name);
                                    }
                                    break;
                                    case 11: {
                                        fares.add(next.text());
                                        String name = next.select("font").attr("color");
                                        h.put("Sat", name);
                                    }
                                    break;
                                    case 12: {
                                        fares.add(next.text());
                                        String name = next.select("font").attr("color");
                                        h.put("Sun", name);
                                    }
                                    break;

                                }
                                // Advances after every cell, so cells after position 12 are read
                                // but change nothing.
                                i++;

                            }

                            h.put("stationname", trname);
                            h.put("departure", trtime);
                            h.put("arrivel", artime);
                            h.put("travel", "Not Available");
                            h.put("traincode", tcode);
                            h.put("srccode", scode);
                            h.put("dstcode", dcode);
                            // Same next-run search as the JSON path, but reading 'N' and 'Y' from
                            // the weekday cells. A row with fewer weekday cells than the index
                            // asked for makes get throw, and the outer catch then sets
                            // fetchTrains.
                            if (fares.get(day_var).equalsIgnoreCase("N")) {
                                for (int k = day_var + 1; k <= 6; k++) {
                                    System.out.println("1st for:::::::::::::::::::" + day);
                                    if (!fares.get(k).equalsIgnoreCase("Y")) {
                                        System.out.println("1st else");
                                        date++;
                                        if (date > currentDate) {
                                            month1++;
                                            date = 1;
                                        }
                                    } else {
                                        System.out.println("1st if");
                                        date++;
                                        flag1 = true;
                                        if (date > currentDate) {
                                            month1++;
                                            date = 1;
                                        }
                                        break;
                                    }
                                }
                                if (flag1 == false) {
                                    for (int k = 0; k < day_var; k++) {
                                        if (!fares.get(k).equalsIgnoreCase("Y")) {
                                            System.out.println("2st else");
                                            date++;
                                            if (date > currentDate) {
                                                month1++;
                                                date = 1;
                                            }
                                        } else {
                                            System.out.println("2st if");
                                            date++;
                                            if (date > currentDate) {
                                                month1++;
                                                date = 1;
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else {

                                date = FindTrainresult.this.day;
                                month1 = month;

                            }
                            System.out.println("Date::::::::::::::::" + date);
                            System.out.println("Month::::::::::::::::" + month1);
                            h.put("date", String.valueOf(date));
                            h.put("month", String.valueOf(month1));
                            h.put("speed", "");
                            h.put("distance_str", "");
                            h.put("time", "");
                            h.put("pantry", "");

                            // The list given to the adapter for this row is empty; the weekday
                            // flags gathered in fares serve only the date search above.
                            ArrayList<String> fare = new ArrayList<String>();

                            // Every row after the two header rows is kept; this branch applies no
                            // local class or day filter.
                            results.add(h);
                            final_class.add(fare);
                        }
                        return;
                    } else {

                        // Same three-attempt loop as the date-free form, but posting to the dated
                        // form.
                        int count = 0;
                        boolean flag = false;
                        org.jsoup.nodes.Element myWebPage = null;
                        while ((flag == false) && count <= 2) {
                            try {
                                org.jsoup.Connection request = org.jsoup.Jsoup
                                        .connect("http://www.indianrail.gov.in/cgi_bin/inet_srcdest_cgi_date.cgi");

                                request.header("Host", " www.indianrail.gov.in");
                                request.header("User-Agent",
                                        "Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1");
                                request.header("Accept",
                                        "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                                request.header("Accept-Language", "en-us,en;q=0.5");
                                request.header("Accept-Encoding", "gzip, deflate");
                                request.header("Connection", "keep-alive");
                                request.referrer(
                                        "http://www.indianrail.gov.in/between_Imp_Stations.html");
                                request.header("Content-Type",
                                        "application/x-www-form-urlencoded");
                                request.timeout(15000);
                                request.data("lccp_src_stncode", srcCode);
                                request.data("lccp_dstn_stncode", dstCode);
                                request.data("lccp_classopt", prefs.getString("classopt", "ZZ"));
                                // The chosen day and month are sent both in the travel date fields
                                // and in the return date fields.
                                request.data("lccp_day", getIntent().getStringExtra("day"));
                                request.data("lccp_month",
                                        getIntent().getStringExtra("month"));
                                request.data("lccp_dep_time", "0");
                                request.data("lccp_depb_time", "24");
                                request.data("lccp_ari_time", "0");
                                request.data("lccp_arib_time", "24");
                                request.data("lccp_trn_type", "Z");
                                request.data("monitor", "ON");
                                request.data("lccp_ret_day", getIntent().getStringExtra("day"));
                                request.data("lccp_ret_month",
                                        getIntent().getStringExtra("month"));
                                request.data("submit2", "Get Details");

                                myWebPage = request.post();
                                flag = true;
                            } catch (Exception e) {
                                count++;
                            }
                        }
                        try {
                            // As in the date-free branch, a null page or a missing table leaves
                            // trainTable as it was and the check below decides.
                            trainTable = myWebPage.select("table.table_border_both_left").get(0);
                        } catch (Exception e) {
                        }

                        if (trainTable == null) {
                            fetchTrains = true;
                            markDataFetched();
                            return;
                        }
                        Iterator<org.jsoup.nodes.Element> it = trainTable.select("tr")
                                .iterator();
                        int j = 0;
                        while (it.hasNext()) {

                            Iterator<org.jsoup.nodes.Element> itr = it.next()
                                    .select("td").iterator();
                            // the first two rows are headers
                            if (j < 2) {
                                j++;
                                continue;
                            }
                            HashMap<String, String> h = new HashMap<String, String>();

                            String trname = null;
                            String trtime = null;
                            String artime = null;
                            String scode = null;
                            String dcode = null;
                            String tcode = null;
                            String time = null;
                            String affd = null;

                            int i = 0;
                            while (itr.hasNext()) {
                                org.jsoup.nodes.Element next = itr.next();
                                switch (i) {
                                    // In this table cell 0 gives only the train number; the source
                                    // code comes from the title of cell 2, not from an onclick
                                    // attribute.
                                    case 0: {
                                        String name = next.text();
                                        trname = name;
                                        tcode = name;
                                    }
                                    break;
                                    case 1: {
                                        String name = next.text();
                                        if (name.contains("#")) {
                                            trname = trname + " " + next.text().substring(0, next.text().indexOf("#"));
                                            trtime = next.text().substring(next.text().indexOf("#"));
                                            i++;
                                        } else {
                                            trname = trname + " " + next.text();
                                        }
                                    }
                                    break;
                                    case 2: {
                                        trtime = next.text();
                                        affd = next.attr("title");
                                        // When the title contains lower-case 'temporary', its
                                        // first word is used as the source code; otherwise
                                        // 'Station Code' and the spaces are stripped.
                                        if (affd.contains("temporary")) {
                                            scode = affd.substring(0, affd.indexOf(" "));
                                        } else {
                                            scode = affd.replace("Station Code", "").replace(" ", "");
                                        }
                                    }
                                    break;
                                    case 3: {
                                        String name = next.text();
                                        trtime = name + " " + trtime;
                                    }
                                    break;
                                    case 4: {
                                        artime = next.text();
                                        affd = next.attr("title");
                                        if (affd.contains("This Train is Temporary")) {
                                            dcode = affd.substring(0, affd.indexOf(" "));
                                        } else {
                                            dcode = affd.replace("Station Code", "").replace(" ", "");
                                        }
                                    }
                                    break;
                                    case 5: {
                                        String name = next.text();
                                        artime = name + " " + artime;
                                    }
                                    break;
                                    case 6: {
                                        // Cell 6 holds the travel time, split into hours and
                                        // minutes below; cells 7 to 13 are the weekday colors, one
                                        // position later than in the date-free table.
                                        time = next.text();
                                    }
                                    break;
                                    case 7: {
                                        String name = next.select("font").attr("color");
                                        h.put("Mon", name);
                                    }
                                    break;
                                    case 8: {
                                        String name = next.select("font").attr("color");
                                        h.put("Tue", name);
                                    }
                                    break;
                                    case 9: {
                                        String name = next.select("font").attr("color");
                                        h.put("Wed", name);
                                    }
                                    break;
                                    case 10: {
                                        String name = next.select("font").attr("color");
                                        h.put("Thu", name);
                                    }
                                    break;
                                    case 11: {
                                        String name = next.select("font").attr("color");
                                        h.put("Fri", name);
                                    }
                                    break;
                                    case 12: {
                                        String name = next.select("font").attr("color");
                                        h.put("Sat", name);
                                    }
                                    break;
                                    case 13: {
                                        String name = next.select("font").attr("color");
                                        h.put("Sun", name);
                                    }
                                    break;

                                }

                                // Advances after every cell, so cells after position 13 are read
                                // but change nothing.
                                i++;
                            }

                            h.put("stationname", trname);
                            h.put("departure", trtime);
                            h.put("arrivel", artime);
                            // Splits the travel time at ':', so '05:30' becomes '05 hours 30
                            // minutes'. A row with no cell 6 leaves time null, and a time without
                            // ':' has no second part; both throw, and the outer catch then sets
                            // fetchTrains.
                            String[] hoursMinutes = time.split(":");
                            h.put("travel", hoursMinutes[0] + " hours " + hoursMinutes[1] + " minutes");
                            h.put("traincode", tcode);
                            h.put("srccode", scode);
                            h.put("dstcode", dcode);
                            // With a chosen day every train gets the stored day and month
                            // unchanged; day here is the activity field, as no local of that name
                            // is in scope in this branch.
                            h.put("date", String.valueOf(day));
                            h.put("month", String.valueOf(month));
                            h.put("speed", "");
                            h.put("distance_str", "");
                            h.put("time", "");
                            h.put("pantry", "");

                            ArrayList<String> fare = new ArrayList<String>();

                            // Rows are again kept without a local filter, each with an empty fare
                            // list so that final_class stays aligned with results.
                            results.add(h);
                            final_class.add(fare);
                        }
                        return;
                    }


                } catch (Exception e) {
                    // Any failure in either scraping branch is printed and falls through to the
                    // fetchTrains assignment below.
                    e.printStackTrace();
                }
            }
            // Reached after a null JSON download, a JSONException, or a caught scraping failure;
            // every successful parse returns above and skips this line.
            fetchTrains = true;
        }

        /**
         * Runs on the main thread after doInBackground. The result is null, and casting null to
         * String does not throw.
         */
        @Override
        protected final void onPostExecute(Object object) {
            super.onPostExecute((String) object);
            try {
                if (fetchTrains) {
                    // Shown when fetchTrains is set; its Close button uses a
                    // FindTrainFinishListener built with this task.
                    new AlertDialog.Builder(FindTrainresult.this)
                            .setTitle(getResources().getString(R.string.no_result_title))
                            .setMessage(getResources().getString(R.string.error_train_not_found))
                            .setIcon(R.drawable.ic_error_black_24dp)
                            .setNegativeButton("Close",
                                    new FindTrainFinishListener(this))
                            .create().show();

                } else {
                    // The adapter receives results and final_class, whose indexes match, plus the
                    // fragment manager.
                    TrainListAdapter adapter = new TrainListAdapter(FindTrainresult.this, results, final_class, getSupportFragmentManager());
                    // Set directly as the Adapter for the ListView
                    Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
                    resultList.setAdapter(adapter);
                    Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
                }
                // Hidden in both cases; an exception while building either view is swallowed
                // before this line, so the indicator then stays visible.
                loadingIndicator.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        /**
         * Runs on the main thread before doInBackground, so the indicator is shown for the whole
         * download and parse.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);

        }
    }
}
