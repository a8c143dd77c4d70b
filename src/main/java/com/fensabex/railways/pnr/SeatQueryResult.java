/*
 * Shows the details of one train running between two stations, then sets up one tab for each
 * travel class the train offers. onCreate reads the station and train codes from the launching
 * Intent, builds the toolbar, a bottom banner ad and the class spinner, and calls
 * checkNetworkAndSearch, which either starts SearchTrainTask or asks the user to reconnect. The
 * task's doInBackground picks one of two JSON endpoints from saved preferences, finds the entry
 * whose number matches the train code and stores its fields on the task; onPostExecute then calls
 * showResults on the UI thread. showResults fills the views, moves the saved travel date forward
 * to a weekday the train runs, and passes the class list and date to setupTabs, which builds the
 * tabs and the detail pager. The task's failed and hasData flags decide which outcome is shown,
 * and each step toggles the shared progress bar, retry icon and result layout.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.Segmented.SegmentedRadioGroup;
import com.fensabex.railways.pnr.Utility.CustomViewPager;

import app.alarm.DetailPagerAdapter;
import app.alarm.HttpHelper;
import app.ui.ViewHelpersKt;
import analytics.InterstitialAdHelper;
import ads.AdRequestFactory;
import utils.AppUtils;
import logging.ErrorLogger;
import toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * After onCreate, both the static instance field and the activity field point to the most recently
 * created screen. The nested SearchTrainTask and the static setupTabs reach the views and prefs
 * through it.
 */
public class SeatQueryResult extends AppCompatActivity {
    /**
     * Created and attached to adContainer in onCreate, and released in onDestroy.
     */
    AdView adView;

    /**
     * Kept INVISIBLE from creation and during each search; showResults makes it VISIBLE only when
     * a matching train was parsed.
     */
    LinearLayout resultLayout;

    /**
     * Shown by onPreExecute while the background request runs, and hidden again on every exit path
     * of showResults, including its catch block.
     */
    ProgressBar progressBar;

    /**
     * The private preference file named in onCreate. It supplies the endpoint switch flag, both
     * endpoint base URLs, a request header value and the saved day, month and year used for the
     * travel date.
     */
    SharedPreferences prefs;

    /**
     * Shown whenever a search fails or finds no train. Tapping it runs checkNetworkAndSearch
     * again, and onPreExecute hides it while that search is in progress.
     */
    ImageView retryIcon;

    /**
     * Lists the class display names from classesStr; setupTabs later gives it the same
     * tab-selection listener object that also receives the tab list.
     */
    Spinner classSpinner;

    /**
     * These three codes come from the Intent extras src_code, dst_code and train_code. The source
     * and destination go into both request URLs, the train code selects the matching entry, and
     * all three are passed to the detail pager adapter.
     */
    String sourceCode;
    String destinationCode;
    String trainCode;

    String[] classes;
    /**
     * General quota code, passed unchanged to DetailPagerAdapter by setupTabs.
     */
    String quota = "GN";


    String[] classesStr;
    /**
     * Self reference used by showResults as the Context for the server-not-responding toast.
     */
    SeatQueryResult activity;

    /**
     * setupTabs builds the detail pager only while this is true; it starts true.
     */
    boolean pagerEnabled = true;

    private FirebaseAnalytics analytics;
    private FrameLayout adContainer;

    /**
     * Order matters here: setContentView must run before any findViewById, and the search is
     * started last, after every view the task touches has been looked up.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_train_details);

        instance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above, so the up arrow shown here is
        // handled by onOptionsItemSelected as a back press.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_seat_enquiry2));

        analytics = FirebaseAnalytics.getInstance(this);

        adContainer = findViewById(R.id.seatQueryBottomAdContainer);
        adView = new AdView(this);

        adView.setAdUnitId(getString(R.string.bannerAdUnitId));
        adContainer.addView(adView);
        AdRequest adRequest = AdRequestFactory.buildAdRequest(adView, 393216);

        // The adaptive banner width is given in dp, so the screen width in pixels is divided by
        // the density. Example: 1080 px at density 2.625 gives 411.43, truncated to 411 dp.
        DisplayMetrics metrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this,
                (int) (metrics.widthPixels / metrics.density));
        adView.setAdSize(adSize);
        // The request built by AdRequestFactory is loaded only after the size is set, since an
        // AdView needs its size before loading.
        adView.loadAd(adRequest);

        AdRequest adRequest1 = new AdRequest.Builder().build();

        prefs = getSharedPreferences(
                "com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);

        activity = this;

        progressBar = findViewById(R.id.progressbar);

        resultLayout = findViewById(R.id.statusLayout);
        // INVISIBLE rather than GONE keeps the layout's space reserved while the search runs.
        resultLayout.setVisibility(View.INVISIBLE);


        retryIcon = findViewById(R.id.seat_query_retry);
        retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNetworkAndSearch();
            }
        });


        // Read once at creation; a retry reuses these same codes.
        sourceCode = getIntent().getStringExtra("src_code");
        destinationCode = getIntent().getStringExtra("dst_code");
        trainCode = getIntent().getStringExtra("train_code");

        classSpinner = (Spinner) findViewById(R.id.spinnerClass);
        classesStr = getResources().getStringArray(R.array.list_class_names);
        classes = getResources().getStringArray(R.array.list_class_codes);

        // The adapter shows the display names from classesStr; the parallel code array in classes
        // is read from resources alongside them.
        ArrayAdapter<String> classAdapter = new ArrayAdapter<>(SeatQueryResult.this, R.layout.spinner_small, classesStr);
        classSpinner.setAdapter(classAdapter);

        // The first search starts as soon as the screen is created; later searches come only from
        // the retry icon or the reconnect dialog.
        checkNetworkAndSearch();

    }

    /**
     * The connectivity check looks only at the mobile and Wi-Fi network types; any other transport
     * counts as offline here.
     */
    @SuppressLint("NewApi")
    public final void checkNetworkAndSearch() {

        boolean net_connected = false;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE, so this yields the
        // ConnectivityManager or null.
        ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService("connectivity"));
        if (connectivityManager != null) {

            NetworkInfo mobileNwInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNwInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean mobileConnected = false;
            boolean wifiConnected = false;
            // getNetworkInfo returns null when the device has no network of that type, so each
            // result is checked before isConnected is called.
            if (mobileNwInfo != null) {
                mobileConnected = mobileNwInfo.isConnected();
            }
            if (wifiNwInfo != null) {
                wifiConnected = wifiNwInfo.isConnected();
            }
            if (mobileConnected || wifiConnected) {
                //go ahead with network call
                net_connected = true;
            }
        }
        if (net_connected) {
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
            // AsyncTasks instead of queueing behind them. The empty-string argument is ignored by
            // doInBackground.
            new SearchTrainTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
            // choose. Yes calls this method again, which shows another dialog if still offline; No
            // closes the screen.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            // set dialog message
            alertDialogBuilder
                    .setMessage("Unable to reach network" + "\n\n" + "please connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            checkNetworkAndSearch();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }
    }


    /**
     * Runs both for the hardware back key and for the toolbar up arrow.
     */
    @Override
    public final void onBackPressed() {


        // The shared useViewAnimator flag allows one interstitial on leaving; clearing it right
        // after InterstitialAdHelper.showAd means later back presses in the session skip the ad
        // until something sets the flag again.
        if (ViewHelpersKt.useViewAnimator) {
            InterstitialAdHelper.showAd(this);
            ViewHelpersKt.useViewAnimator = false;
        }


        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // adView is assigned in onCreate, so the null check only matters if the screen is
        // destroyed before that assignment.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * A raw AsyncTask: doInBackground fills the fields below off the UI thread, and showResults
     * reads them later on the UI thread after onPostExecute. A new task object is created for each
     * search, so fields never carry over between attempts.
     */
    public final class SearchTrainTask extends AsyncTask {
        String trainNumber;
        String trainName;
        String avgSpeed;
        String departureTime;
        String arrivalTime;
        String duration;
        String pantry;
        String originCode;
        String destinationStationCode;
        String daysOfWeek;
        String classesText;
        String distance;

        /**
         * Fare strings collected in background. In the first endpoint branch they keep the
         * server's array order; in the second branch they follow the fixed order 1A, 2A, 3A, CC,
         * FC, SL, 2S, 3E, skipping classes the server does not list.
         */
        ArrayList<String> fares;
        /**
         * Per-class fares start empty and are filled by showResults either by fixed positions in
         * fares or one by one in class order.
         */
        String fare1A, fare2A, fare3A, fare3E, fareCC, fareFC, fareSL, fare2S;

        /**
         * Seven one-character strings, index 0 Monday through 6 Sunday, each "1" if the train runs
         * that day.
         */
        String[] dayFlags;
        /**
         * Eight "0"/"1" flags in the order 1A, 2A, 3A, CC, FC, SL, 2S, 3E, which showResults reads
         * by index.
         */
        String[] classFlags;

        String travelDate;


        /**
         * Set when the request returns nothing or parsing throws; showResults then shows only the
         * retry icon.
         */
        boolean failed = false;
        /**
         * Set only when an entry matching trainCode was fully parsed; failed false with hasData
         * false means the train was not in the list.
         */
        boolean hasData = false;

        /**
         * Assigned only by the first endpoint branch; the second branch logs its own local url
         * instead.
         */
        String lastUrl;

        SearchTrainTask() {
            fares = new ArrayList<>();
            fare1A = "";
            fare2A = "";
            fare3A = "";
            fare3E = "";
            fareCC = "";
            fareFC = "";
            fareSL = "";
            fare2S = "";
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The saved flag "1" selects the first endpoint, which takes query parameters; any
            // other value, including a missing key, selects the second endpoint, which takes path
            // segments and a header.
            if (prefs.getString("flag_train_btwn_search", "").toString().equalsIgnoreCase("1")) {
                String url = prefs.getString("link_search_train", "") + "?fromStation=" + sourceCode + "&toStation=" + destinationCode;
                lastUrl = url;

                // A null result means no usable response and is handled by the else branch below
                // as a failure.
                String content = HttpHelper.fetchJson(SeatQueryResult.this, url);

                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray jsonArray = jsonObject.getJSONArray("trainData");

                        // Scans the list for the first entry whose trainNumber equals trainCode
                        // ignoring case, then stops; later duplicates are never read.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            trainNumber = object.getString("trainNumber");
                            if (trainNumber.equalsIgnoreCase(trainCode)) {
                                trainName = object.getString("trainName").trim();
                                departureTime = object.getString("departureTime").trim();
                                arrivalTime = object.getString("arrivalTime").trim();
                                duration = object.getString("duration").trim();

                                // Station strings have the form "Name (ABC)": the name is the text
                                // before "(" and the code the text between the brackets. A string
                                // without "(" makes substring throw, which lands in the catch and
                                // marks the search failed.
                                String originStationF = object.getString("originStation").substring(0, object.getString("originStation").indexOf("(")).trim();
                                String destinationStationF = object.getString("destinationStation").substring(0, object.getString("destinationStation").indexOf("(")).trim();
                                originCode = object.getString("originStation").substring(object.getString("originStation").indexOf("(") + 1, object.getString("originStation").indexOf(")")).trim();
                                destinationStationCode = object.getString("destinationStation").substring(object.getString("destinationStation").indexOf("(") + 1, object.getString("destinationStation").indexOf(")")).trim();

                                daysOfWeek = object.getString("daysOfWeek").trim();
                                classesText = object.getString("classes").trim();

                                distance = object.getString("distance").trim();
                                // The value is discarded, but getString still throws if the key is
                                // absent, which fails the whole parse.
                                object.getString("trainType");
                                avgSpeed = object.getString("avgSpeed").trim();
                                pantry = object.getString("pantry").trim();

                                JSONArray faresArr = object.getJSONArray("fares");
                                for (int fareIdx = 0; fareIdx < faresArr.length(); fareIdx++) {
                                    this.fares.add(faresArr.getString(fareIdx));
                                }

                                // The pattern "(?!^)" splits between every pair of characters
                                // without producing an empty leading entry. Example: "1100101"
                                // becomes seven strings "1","1","0","0","1","0","1".
                                dayFlags = daysOfWeek.split("(?!^)");
                                // The classes string is split the same way, one flag per
                                // character, and is expected to hold eight characters in the
                                // classFlags order.
                                classFlags = classesText.split("(?!^)");

                                hasData = true;
                                break;
                            }
                        }

                    } catch (Exception e) {
                        failed = true;
                        Bundle params1 = AppUtils.createBundle("Type", "CATCH 1",
                                "Class", "SeatQueryResult");
                        ErrorLogger.logError(params1, "Url", lastUrl, e, "error");
                        analytics.logEvent("device_error", params1);

                    }
                } else {
                    failed = true;
                    Bundle params2 = AppUtils.createBundle("Type", "ELSE", "Class", "SeatQueryResult");
                    params2.putString("Url", lastUrl);
                    analytics.logEvent("device_error", params2);
                }
            } else {
                // This branch sends the saved header value with the request through
                // HttpHelper.fetchWithDeviceId.
                String headerValue = prefs.getString("header_igo_api", "");
                // URL shape: the saved base, "/", the source code, "/", then the destination code
                // and the English language query, joined by AppUtils.appendAll.
                String url = AppUtils.appendAll(new StringBuilder().append(prefs.getString("train_igo_btwn_search", ""))
                        .append("/").append(sourceCode).append("/"), destinationCode, "?languageCode=en");

                System.out.println("===>>>  CALL API  :: URL:: search_train_new ====>>>>  " + url);

                String content = HttpHelper.fetchWithDeviceId(SeatQueryResult.this, url, headerValue);
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // The train list sits under data.trainsBetweenStations; most details are
                        // in each entry's attributes object, while board, deboard and distance sit
                        // on the entry itself.
                        JSONObject object = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = object.getJSONArray("trainsBetweenStations");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            trainNumber = object.getJSONObject("attributes").getString("number");
                            if (trainNumber.equalsIgnoreCase(trainCode)) {
                                trainName = object.getJSONObject("attributes").getString("localName");
                                // substring(0, 5) keeps the hours and minutes of a longer time, so
                                // "06:15:00" becomes "06:15"; a value shorter than five characters
                                // throws and fails the parse.
                                departureTime = object.getJSONObject("attributes").getString("departTime").substring(0, 5);
                                arrivalTime = object.getJSONObject("attributes").getString("arrivalTime").substring(0, 5);
                                // This endpoint supplies no duration or average speed here, so the
                                // fixed values "00.00" and "00" are stored; showResults hides
                                // those two rows when it sees exactly these strings.
                                duration = "00.00";

                                originCode = object.getString("board");
                                destinationStationCode = object.getString("deboard");

                                daysOfWeek = object.getJSONObject("attributes").getString("daysOfOperation");
                                classesText = object.getJSONObject("attributes").getString("fareClasses");

                                distance = object.getString("distance");
                                avgSpeed = "00";
                                pantry = object.getString("stationsElapsed");



                                JSONArray faresClsArr = object.getJSONObject("attributes").getJSONArray("fareClasses");
                                // Fares are appended in the fixed class order 1A,2A,3A,CC,FC,SL,
                                // 2S,3E, one for each of these classes the server lists.
                                for (String ordClass : new String[]{"1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E"}) {
                                for (int fareIdx = 0; fareIdx < faresClsArr.length(); fareIdx++) {
                                    String curClass = faresClsArr.getString(fareIdx);
                                    if (!curClass.equalsIgnoreCase(ordClass)) {
                                        continue;
                                    }
                                    // Each class fare is the integer sum of five charge fields.
                                    // Example: base 500, service 40, railway 25, catering 0, other
                                    // 15 give "580". A non-integer value throws
                                    // NumberFormatException and fails the whole search.
                                    int fareAmount = Integer.parseInt(object.getJSONObject("fares").getJSONObject(curClass).getString("baseFare"))
                                            + Integer.parseInt(object.getJSONObject("fares").getJSONObject(curClass).getString("serviceCharge"))
                                            + Integer.parseInt(object.getJSONObject("fares").getJSONObject(curClass).getString("railwayCharges"))
                                            + Integer.parseInt(object.getJSONObject("fares").getJSONObject(curClass).getString("cateringCharges"))
                                            + Integer.parseInt(object.getJSONObject("fares").getJSONObject(curClass).getString("otherCharges"));
                                    this.fares.add(String.valueOf(fareAmount));
                                    break;
                                }
                                }


                                // Each flag defaults to "0" and becomes "1" only when its class
                                // name appears in the server's class list.
                                String a1A = "0", a2A = "0", a3A = "0", cc = "0", fc = "0", sl = "0", _2s = "0", _3e = "0";
                                classFlags = classesText.split(",");
                                // classesText holds the fareClasses array as JSON text, so it is
                                // parsed back into an array; the comma split just above is
                                // replaced after the loop.
                                JSONArray ArrClass = new JSONArray(classesText.toString());
                                // Each listed class name sets its matching flag; a name outside
                                // the eight known codes sets nothing.
                                for (int j = 0; j < ArrClass.length(); j++) {
                                    for (int k = 0; k < 8; k++) {
                                        if (ArrClass.getString(j).equalsIgnoreCase("1A")) {
                                            a1A = "1";
                                            break;
                                        } else if (ArrClass.getString(j).equalsIgnoreCase("2A")) {
                                            a2A = "1";
                                            break;
                                        } else if (ArrClass.getString(j).equalsIgnoreCase("3A")) {
                                            a3A = "1";
                                            break;
                                        } else if (ArrClass.getString(j).equalsIgnoreCase("CC")) {
                                            cc = "1";
                                            break;
                                        } else if (ArrClass.getString(j).equalsIgnoreCase("FC")) {
                                            fc = "1";
                                            break;
                                        } else if (ArrClass.getString(j).equalsIgnoreCase("SL")) {
                                            sl = "1";
                                            break;
                                        } else if (ArrClass.getString(j).equalsIgnoreCase("2S")) {
                                            _2s = "1";
                                            break;
                                        } else if (ArrClass.getString(j).equalsIgnoreCase("3E")) {
                                            _3e = "1";
                                            break;
                                        }
                                    }
                                }
                                // Rebuilds classesText in the fixed classFlags order. Example: a
                                // server list ["SL","3A"] gives "0,0,1,0,0,1,0,0", so only indexes
                                // 2 and 5 are "1".
                                classesText = a1A + "," + a2A + "," + a3A + "," + cc + "," + fc + "," + sl + "," + _2s + "," + _3e;
                                classFlags = classesText.split(",");
                                // daysOfOperation is expected as seven "0"/"1" characters, Monday
                                // first, split one per entry like the first branch.
                                dayFlags = daysOfWeek.split("(?!^)");
                                hasData = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        failed = true;
                        Bundle params1 = AppUtils.createBundle("Type", "CATCH 1",
                                "Class", "SeatQueryResult");
                        ErrorLogger.logError(params1, "Url", url, e, "error");
                        analytics.logEvent("device_error", params1);
                    }
                } else {
                    failed = true;
                    Bundle params2 = AppUtils.createBundle("Type", "ELSE", "Class", "SeatQueryResult");
                    params2.putString("Url", url);
                    analytics.logEvent("device_error", params2);
                }
            }
            // The result is always null; everything showResults needs travels through the task's
            // fields.
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            String output = (String) result;

            // Runs on the UI thread, so showResults may touch views directly.
            showResults();

        }

        /**
         * Resets the screen to the loading state before each attempt, including retries after a
         * failure.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            retryIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * Three outcomes: a failed request shows the retry icon; a successful request without the
         * train shows a toast and the retry icon; otherwise the views are filled. Any exception
         * while filling, such as an unparsable saved date or a missing fare index, is caught,
         * logged as CATCH 2 and leaves the retry icon visible.
         */
        protected final void showResults() {
            try {
                if (!failed) {
                    if (hasData) {
                        retryIcon.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);

                        LinearLayout classLayout = (LinearLayout) findViewById(R.id.classLinearLayout);
                        LinearLayout fareLayout = (LinearLayout) findViewById(R.id.fareLinearLayout);

                        ImageView iconPantry = (ImageView) findViewById(R.id.iconPantry);

                        SegmentedRadioGroup radioGroup = (SegmentedRadioGroup) findViewById(R.id.detailTab);

                        RadioButton tv1A = (RadioButton) findViewById(R.id.class1A);
                        RadioButton tv2A = (RadioButton) findViewById(R.id.class2A);
                        RadioButton tv3A = (RadioButton) findViewById(R.id.class3A);
                        RadioButton tv3E = (RadioButton) findViewById(R.id.class3E);
                        RadioButton tvCC = (RadioButton) findViewById(R.id.classCC);
                        RadioButton tvFC = (RadioButton) findViewById(R.id.classFC);
                        RadioButton tvSL = (RadioButton) findViewById(R.id.classSL);
                        RadioButton tv2S = (RadioButton) findViewById(R.id.class2S);

                        TextView tvFare = (TextView) findViewById(R.id.tvFare);

                        TextView tvName = (TextView) findViewById(R.id.tvName);
                        TextView tvmon = (TextView) findViewById(R.id.daymon);
                        TextView tvtue = (TextView) findViewById(R.id.daytue);
                        TextView tvwed = (TextView) findViewById(R.id.daywed);
                        TextView tvthu = (TextView) findViewById(R.id.daythu);
                        TextView tvfri = (TextView) findViewById(R.id.dayfri);
                        TextView tvsat = (TextView) findViewById(R.id.daysat);
                        TextView tvsun = (TextView) findViewById(R.id.daysun);
                        TextView tvDepartTime = (TextView) findViewById(R.id.departTime);
                        TextView tvArrivalTime = (TextView) findViewById(R.id.arrivalTime);
                        TextView tvDestinationStation = (TextView) findViewById(R.id.destText);
                        TextView tvOriginStation = (TextView) findViewById(R.id.orgText);

                        TextView tvAvgSpeed = (TextView) findViewById(R.id.txtAvgSpeed);
                        TextView tvDistance = (TextView) findViewById(R.id.txtDistance);
                        TextView tvDuration = (TextView) findViewById(R.id.txtDuration);

                        // The " Km/hr" suffix is appended before the row may be hidden below, so
                        // the text is set even for the "00" value.
                        tvAvgSpeed.setText(avgSpeed.concat(" Km/hr").trim());

                        LinearLayout layoutAvgSpeed = (LinearLayout) findViewById(R.id.layoutAvgSpeed);
                        LinearLayout layoutDuration = (LinearLayout) findViewById(R.id.layoutDuration);


                        // "00" and "00.00" are the values stored by the second endpoint branch, so
                        // these rows are hidden only for its results unless a server sends those
                        // exact strings.
                        if (avgSpeed.equalsIgnoreCase("00")) {
                            layoutAvgSpeed.setVisibility(View.GONE);

                        }
                        if (duration.equalsIgnoreCase("00.00")) {
                            layoutDuration.setVisibility(View.GONE);
                        }

                        tvDistance.setText(distance.concat(" Km").trim());
                        // The duration's dot becomes a colon, so "05.30" is shown as "05:30 Hrs".
                        tvDuration.setText(duration.replace(".", ":").concat(" Hrs").trim());

                        // Only the exact string "1" selects the pantry icon; any other value shows
                        // the no-pantry icon.
                        if (pantry.equals("1")) {
                            iconPantry.setImageResource(R.drawable.ic_pantry);
                        } else {
                            iconPantry.setImageResource(R.drawable.ic_no_pantry);
                        }

                        tvName.setText(trainName + " - " + trainNumber);
                        // Each weekday label is drawn in the accent colour when its flag is "1"
                        // and light gray otherwise; fewer than seven flags make the indexing throw
                        // into the catch.
                        if (dayFlags[0].equals("1")) {
                            tvmon.setTextColor(getResources().getColor(R.color.accent_color));
                        } else {
                            tvmon.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[1].equals("1")) {
                            tvtue.setTextColor(getResources().getColor(R.color.accent_color));
                        } else {
                            tvtue.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[2].equals("1")) {
                            tvwed.setTextColor(getResources().getColor(R.color.accent_color));
                        } else {
                            tvwed.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[3].equals("1")) {
                            tvthu.setTextColor(getResources().getColor(R.color.accent_color));
                        } else {
                            tvthu.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[4].equals("1")) {
                            tvfri.setTextColor(getResources().getColor(R.color.accent_color));
                        } else {
                            tvfri.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[5].equals("1")) {
                            tvsat.setTextColor(getResources().getColor(R.color.accent_color));
                        } else {
                            tvsat.setTextColor(Color.LTGRAY);
                        }
                        if (dayFlags[6].equals("1")) {
                            tvsun.setTextColor(getResources().getColor(R.color.accent_color));
                        } else {
                            tvsun.setTextColor(Color.LTGRAY);
                        }


                        // When the train does not run on the saved date's weekday, the date is moved
                        // forward day by day up to the next weekday on which it runs.
                        int currentMonth, currentDay, currentYear;
                        // The saved date is stored as strings; a missing value parses as an empty
                        // string and throws, which sends control to the catch.
                        currentDay = Integer.parseInt(prefs.getString("day", ""));
                        currentMonth = Integer.parseInt(prefs.getString("month", ""));
                        currentYear = Integer.parseInt(prefs.getString("year", ""));

                        // The month is reduced by one because GregorianCalendar months count from
                        // 0 for January.
                        GregorianCalendar calndr = new GregorianCalendar(Integer.parseInt(prefs.getString("year", "")), Integer.parseInt(prefs.getString("month", "")) - 1, Integer.parseInt(prefs.getString("day", "")));

                        // Pattern "E" with Locale.US yields English abbreviations "Mon" to "Sun",
                        // which the chain below depends on; a device locale could give other
                        // words.
                        SimpleDateFormat simpleDateformat = new SimpleDateFormat("E", Locale.US); // the day of the week abbreviated
                        Date d = calndr.getTime();
                        String today = simpleDateformat.format(d).toString();

                        // maxdays is the length of the saved month.
                        int maxdays = calndr.getActualMaximum(Calendar.DAY_OF_MONTH);

                        // Maps the abbreviation to the dayFlags index, Monday 0 to Saturday 5;
                        // Sunday falls through to the final else as 6.
                        int today_Budday = 0;
                        if (today.equalsIgnoreCase("Mon")) {
                            today_Budday = 0;
                        } else if (today.equalsIgnoreCase("Tue")) {
                            today_Budday = 1;
                        } else if (today.equalsIgnoreCase("Wed")) {
                            today_Budday = 2;
                        } else if (today.equalsIgnoreCase("Thu")) {
                            today_Budday = 3;
                        } else if (today.equalsIgnoreCase("Fri")) {
                            today_Budday = 4;
                        } else if (today.equalsIgnoreCase("Sat")) {
                            today_Budday = 5;
                        } else {
                            today_Budday = 6;
                        }
                        // dayFlags index 0 is Monday and 6 is Sunday, matching today_Budday, the
                        // saved date's weekday. Example: the date is a Wednesday (2) and only the
                        // Friday flag is set. Thursday adds
                        // one day and Friday adds one more, so the date moves forward two days.
                        if (dayFlags[today_Budday].equalsIgnoreCase("0")) {
                            boolean dayfound = false;


                            // Searches forward through the rest of the week, adding one day per
                            // weekday passed and one more for the running day itself.
                            for (int j = today_Budday + 1; j <= 6; j++) {
                                System.out.println("1st for:::::::::::::::::::" + today);
                                if (dayFlags[j].equalsIgnoreCase("1")) {
                                    dayfound = true;

                                    currentDay++;
                                    // Rolls over to day 1 of the next month once maxdays is
                                    // passed. Only the month changes here; a December rollover
                                    // moves the year further below.
                                    if (currentDay > maxdays) {
                                        currentMonth++;
                                        currentDay = 1;
                                    }

                                    break;
                                }
                                currentDay++;
                                if (currentDay > maxdays) {
                                    currentMonth++;
                                    currentDay = 1;
                                }

                            }
                            // Wraps into the next week. By now the first loop has already added
                            // enough days to reach Sunday. Example: Saturday (5) with only the
                            // Tuesday flag set adds Sunday in the first loop, then Monday and
                            // Tuesday here, three days in all. For a Sunday date the first loop
                            // never runs and counting starts here.
                            if (!dayfound) {

                                for (int j = 0; j < today_Budday; j++) {
                                    if (dayFlags[j].equalsIgnoreCase("1")) {
                                        currentDay++;
                                        if (currentDay > maxdays) {
                                            currentMonth++;
                                            currentDay = 1;
                                        }
                                        break;

                                    }
                                    currentDay++;
                                    if (currentDay > maxdays) {
                                        currentMonth++;
                                        currentDay = 1;
                                    }
                                }
                            }
                        } else {
                            // The train runs on the saved date's weekday, so the date is kept.
                            currentDay = Integer.parseInt(prefs.getString("day", ""));
                            currentMonth = Integer.parseInt(prefs.getString("month", ""));

                        }


                        // At most six days are ever added, so the month rolls over at most once;
                        // moving past December gives month 13, which becomes January of the next
                        // year. Example: 30 December, moved two days, becomes 1 January.
                        if (currentMonth > 12) {
                            currentMonth = 1;
                            currentYear++;
                        }

                        // Builds a zero-padded "dd-MM-" prefix followed by the year; day 5
                        // and month 3 give "05-03-" plus the year.
                        String log_date="";
                        if(currentDay<10 ){
                            log_date=log_date+"0"+currentDay;
                        }
                        else {
                            log_date=log_date+currentDay;
                        }
                        if(currentMonth<10 ){
                            log_date=log_date+"-"+"0"+currentMonth;
                        }
                        else {
                            log_date=log_date+"-"+currentMonth;
                        }
                        log_date=log_date+"-"+currentYear;

                        // The formatted date is passed to setupTabs and from there to each detail
                        // page.
                        travelDate=log_date;


                        tvDepartTime.setText(departureTime);
                        tvArrivalTime.setText(arrivalTime);
                        tvDestinationStation.setText(destinationStationCode);
                        tvOriginStation.setText(originCode);

                        // Because && binds tighter than ||, an empty fare list alone is enough to
                        // hide the fare layout.
                        if (fares.size() == 0 || fares == null || fares.isEmpty() && avgSpeed.equals("") && distance.equals("") && duration.equals("") && pantry.equals("")) {
                            fareLayout.setVisibility(View.INVISIBLE);
                        }

                        // api.indianrails.in lists the fares in a fixed class order; otherwise the fares
                        // follow the order of the classes the train has.
                        boolean sequentialFares;
                        // In fixed-position mode the list must hold at least eight fares, since
                        // index 7 is read for 3E; a shorter list throws and ends in the catch
                        // block.
                        if (prefs.getString("link_search_train", "").contains("api.indianrails.in")
                                && this.fares.size() > 0) {
                            fare1A = fares.get(0);
                            fare2A = fares.get(1);
                            fare3A = fares.get(2);
                            fare3E = fares.get(7);
                            fareCC = fares.get(3);
                            fareFC = fares.get(4);
                            fareSL = fares.get(5);
                            fare2S = fares.get(6);
                            sequentialFares = false;
                        } else {
                            sequentialFares = true;
                        }

                        // In sequential mode each class that is present takes the next fare in
                        // turn. Example: only 3A and SL present with fares ["1200","450"] gives 3A
                        // 1200 and SL 450. Fewer fares than present classes makes get throw.
                        int fareIdx = 0;
                        // Stays true until the first present class, checked in the order 1A to 3E,
                        // is selected, coloured white and has its fare shown; every later present
                        // class is drawn dark gray.
                        boolean autoSelectFare;

                        ArrayList<String> classNames = new ArrayList<>();
                        // 1A is the first class checked, so when present it is always the selected
                        // one and autoSelectFare starts false.
                        if (classFlags[0].equals("1")) {//1A
                            tv1A.setVisibility(View.VISIBLE);
                            if (sequentialFares) {
                                fare1A = fares.get(fareIdx++);
                            }
                            tv1A.setChecked(true);
                            tv1A.setTextColor(Color.WHITE);
                            tvFare.setText(fare1A);
                            classNames.add("1A");
                            autoSelectFare = false;
                        } else {
                            tv1A.setVisibility(View.GONE);
                            autoSelectFare = true;
                        }

                        // 2A through 3E repeat the same pattern: show the button, take a fare if
                        // sequential, and select it only if no earlier class was selected.
                        if (classFlags[1].equals("1")) {//2A
                            tv2A.setVisibility(View.VISIBLE);
                            if (sequentialFares) {
                                fare2A = fares.get(fareIdx++);
                            }
                            if (autoSelectFare) {
                                tv2A.setChecked(true);
                                tv2A.setTextColor(Color.WHITE);
                                tvFare.setText(fare2A);
                                autoSelectFare = false;
                            } else {
                                tv2A.setTextColor(Color.DKGRAY);
                            }
                            classNames.add("2A");
                        } else {
                            tv2A.setVisibility(View.GONE);
                        }

                        if (classFlags[2].equals("1")) {//3A
                            tv3A.setVisibility(View.VISIBLE);
                            if (sequentialFares) {
                                fare3A = fares.get(fareIdx++);
                            }
                            if (autoSelectFare) {
                                tv3A.setChecked(true);
                                tv3A.setTextColor(Color.WHITE);
                                tvFare.setText(fare3A);
                                autoSelectFare = false;
                            } else {
                                tv3A.setTextColor(Color.DKGRAY);
                            }
                            classNames.add("3A");
                        } else {
                            tv3A.setVisibility(View.GONE);
                        }

                        if (classFlags[3].equals("1")) {//CC
                            tvCC.setVisibility(View.VISIBLE);
                            if (sequentialFares) {
                                fareCC = fares.get(fareIdx++);
                            }
                            if (autoSelectFare) {
                                tvCC.setChecked(true);
                                tvCC.setTextColor(Color.WHITE);
                                tvFare.setText(fareCC);
                                autoSelectFare = false;
                            } else {
                                tvCC.setTextColor(Color.DKGRAY);
                            }
                            classNames.add("CC");
                        } else {
                            tvCC.setVisibility(View.GONE);
                        }

                        if (classFlags[4].equals("1")) {//FC
                            tvFC.setVisibility(View.VISIBLE);
                            if (sequentialFares) {
                                fareFC = fares.get(fareIdx++);
                            }
                            if (autoSelectFare) {
                                tvFC.setChecked(true);
                                tvFC.setTextColor(Color.WHITE);
                                tvFare.setText(fareFC);
                                autoSelectFare = false;
                            } else {
                                tvFC.setTextColor(Color.DKGRAY);
                            }
                            classNames.add("FC");
                        } else {
                            tvFC.setVisibility(View.GONE);
                        }

                        if (classFlags[5].equals("1")) {//SL
                            tvSL.setVisibility(View.VISIBLE);
                            if (sequentialFares) {
                                fareSL = fares.get(fareIdx++);
                            }
                            if (autoSelectFare) {
                                tvSL.setChecked(true);
                                tvSL.setTextColor(Color.WHITE);
                                tvFare.setText(fareSL);
                                autoSelectFare = false;
                            } else {
                                tvSL.setTextColor(Color.DKGRAY);
                            }
                            classNames.add("SL");
                        } else {
                            tvSL.setVisibility(View.GONE);
                        }

                        if (classFlags[6].equals("1")) {//2S
                            tv2S.setVisibility(View.VISIBLE);
                            if (sequentialFares) {
                                fare2S = fares.get(fareIdx++);
                            }
                            if (autoSelectFare) {
                                tv2S.setChecked(true);
                                tv2S.setTextColor(Color.WHITE);
                                tvFare.setText(fare2S);
                                autoSelectFare = false;
                            } else {
                                tv2S.setTextColor(Color.DKGRAY);
                            }
                            classNames.add("2S");
                        } else {
                            tv2S.setVisibility(View.GONE);
                        }

                        if (classFlags[7].equals("1")) {//3E
                            tv3E.setVisibility(View.VISIBLE);
                            if (sequentialFares) {
                                // As the last class, 3E reads the current index without advancing
                                // it, since no later class needs another fare.
                                fare3E = fares.get(fareIdx);
                            }
                            if (autoSelectFare) {
                                tv3E.setChecked(true);
                                tv3E.setTextColor(Color.WHITE);
                                tvFare.setText(fare3E);
                                autoSelectFare = false;
                            } else {
                                tv3E.setTextColor(Color.DKGRAY);
                            }
                            classNames.add("3E");
                        } else {
                            tv3E.setVisibility(View.GONE);
                        }

                        // Still true here only when no class flag was "1", so the whole class row
                        // is hidden.
                        if (autoSelectFare) {
                            classLayout.setVisibility(View.GONE);
                        } else {
                            classLayout.setVisibility(View.VISIBLE);
                        }

                        // The listener receives the fare view and all eight class buttons so the
                        // shown fare can follow the selected class.
                        radioGroup.setOnCheckedChangeListener(new ClassSelectionListener(this, radioGroup,
                                tvFare, tv1A, tv2A, tv3A, tv3E, tvCC, tvFC, tvSL, tv2S));
                        // The class names are passed in the same 1A-to-3E order in which the
                        // buttons were filled, so tab order matches button order.
                        SeatQueryResult.setupTabs(SeatQueryResult.this, classNames, travelDate);
                    } else {
                        // The request succeeded but no entry carried the requested train number.
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.server_not_responding), Toast.LENGTH_LONG).show();
                        retryIcon.setVisibility(View.VISIBLE);
                        resultLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    retryIcon.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.INVISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                // The progress bar and retry icon are reset here as well, since the exception may
                // have skipped the normal updates above.
                progressBar.setVisibility(View.GONE);
                retryIcon.setVisibility(View.VISIBLE);

                Bundle params = AppUtils.createBundle("Type", "CATCH 2",
                        "Class", "SeatQueryResult");
                ErrorLogger.logError(params, "Url", lastUrl, e, "error");
                analytics.logEvent("device_error", params);
            }
        }
    }

    /**
     * Holds the most recently created screen; it is assigned in onCreate.
     */
    public static SeatQueryResult instance;

    /**
     * Does nothing for an empty class list. Otherwise it adds one tab per class name in order,
     * gives the spinner a listener tied to the tabs, and, when pagerEnabled, gives the pager an
     * adapter sized by the tab count with the date, codes and quota. The tab and page listeners
     * then keep the pager and tabs in step in both directions.
     */
    static void setupTabs(SeatQueryResult activity, final ArrayList<String> classNames, final String travelDate) {
        if (classNames.size() > 0) {
            final TabLayout toolbarTab = activity.findViewById(R.id.toolbarTabLayout);
            for (int i = 0; i < classNames.size(); i++) {
                toolbarTab.addTab(toolbarTab.newTab().setText(classNames.get(i)));
            }
            toolbarTab.setTabGravity(TabLayout.GRAVITY_FILL);

            SeatQueryTabSelectedListener tabSelectedListener = new SeatQueryTabSelectedListener(activity, toolbarTab,
                    classNames, travelDate);
            // The same listener object also receives the tab list and travel date, so spinner
            // choices can act on the tabs.
            activity.classSpinner.setOnItemSelectedListener(tabSelectedListener);

            if (activity.pagerEnabled) {
                final CustomViewPager detailPager = activity.findViewById(R.id.detailPager);

                final DetailPagerAdapter detailPagerAdapter = new DetailPagerAdapter(activity.getSupportFragmentManager(),
                        toolbarTab.getTabCount(), classNames, travelDate, activity.sourceCode,
                        activity.destinationCode, activity.trainCode, activity.quota, 1);
                detailPager.setAdapter(detailPagerAdapter);

                detailPager.notifyDataSetChanged();
                // Page swipes update the selected tab here, and the next line makes tab taps move
                // the pager, so the two stay in step.
                detailPager.addOnPageChangeListener(new TabPageChangeListenerTwo(toolbarTab));
                toolbarTab.setOnTabSelectedListener(new TabSelectionListenerTwo(detailPager));
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow is routed through onBackPressed so the interstitial check also runs
        // for it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

    }

}
