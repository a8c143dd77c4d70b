/*
 * Fetches a train's schedule over the network and shows it as a list of stations, with an adaptive
 * banner ad on top. onCreate sets up the views and calls fetchSchedule, which either asks the user
 * to connect or starts ScheduleFetchTask. The task posts the train name from the trainname intent
 * extra as a form, parses the returned schedule table into maps in the shared results list on a
 * background thread, and then on the UI thread either binds that list to a StationListAdapter or
 * shows a retry dialog. Errors along the way are logged to Firebase Analytics as device_error
 * events.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Selector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.alarm.MenuActivity;
import app.alarm.StationListAdapter;

public class RouteScheduleResult extends MenuActivity {


    AdView adView;
    ListView resultList;
    AVLoadingIndicatorView loadingIndicator;
    ArrayList results;
    Element scheduleTable;
    private FrameLayout adContainer;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_route_schedule);

        Toolbar deafult_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(deafult_toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.traintrainschedule));

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_unitId));

        adContainer.addView(adView);

        adView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
        AdRequest adRequest = new AdRequest.Builder().build();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float adWidthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // The banner width is the screen width in dp; for example 720 px at density 2.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


        analytics = FirebaseAnalytics.getInstance(this);
        LinearLayout controls = (LinearLayout) findViewById(R.id.controls);

        resultList = (ListView) findViewById(R.id.result_list);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);

        getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);

        // Filled by the background task and handed to the list adapter in onPostExecute.
        results = new ArrayList<HashMap>();

        fetchSchedule();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity itself is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    public void fetchSchedule() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // The device counts as online only if the mobile or Wi-Fi network reports connected; with
        // no ConnectivityManager, or neither network present, it is treated as offline.
        boolean isConnected = false;
        if (cm != null) {
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isConnected1 =
                    mobile != null ? mobile.isConnected() : false;
            boolean isConnected2 =
                    wifi != null ? wifi.isConnected() : false;
            isConnected = isConnected1 || isConnected2;
        }
        if (!isConnected) {
            // The dialog cannot be dismissed by back or outside taps, so the user must choose: Yes
            // calls fetchSchedule again, which re-checks the network and may show this dialog
            // again; No closes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            fetchSchedule();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            RouteScheduleResult.this.finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Runs on the thread pool executor so the download does not queue behind other
            // AsyncTasks on the default serial executor; the empty string argument is not read.
            new ScheduleFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

    }

    public class ScheduleFetchTask extends AsyncTask<String, Void, String> {
        final RouteScheduleResult outer = RouteScheduleResult.this;

        /**
         * Set on the background thread when anything goes wrong and read in onPostExecute to
         * choose between the error dialog and the list; each task instance starts with it false.
         */
        boolean failed = false;

        @Override
        protected String doInBackground(String... params) {

            try {
                Document doc = null;
                try {
                    HttpConnection connection = (HttpConnection) HttpConnection.connect
                            ("http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi");
                    connection.header("Host", "www.indianrail.gov.in");
                    connection.header("User-Agent", "Mozilla/5.0 (Windows; U;" +
                            " Windows NT 5.2) Gecko/2008070208 Firefox/13.0.1");
                    connection.header("Accept",
                            "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                    connection.header("Accept-Language", "en-us,en;q=0.5");
                    connection.header("Accept-Encoding", "gzip, deflate");
                    connection.header("Connection", "keep-alive");
                    connection.header("Content-Type", "application/x-www-form-urlencoded");
                    connection.referrer("http://www.indianrail.gov.in/train_Schedule.html");
                    connection.timeout(15 * 1000);
                    // The train name is taken from the trainname intent extra and sent as a form
                    // field alongside the fixed getIt field.
                    connection.data("lccp_trnname", getIntent().getStringExtra("trainname"));
                    connection.data("getIt", "Get Schedule");
                    doc = connection.post();
                } catch (Exception e) {

                    // A failed request is logged but not marked failed here; with doc left null,
                    // the outcome is decided by the table lookup below.
                    Bundle params2 = new Bundle();
                    params2.putString("Type", "CATCH");
                    params2.putString("Class", "RouteScheduleResult - JSOUP");
                    params2.putString("Url", "http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi");
                    params2.putString("error", e.getMessage());
                    analytics.logEvent("device_error", params2);


                }
                try {
                    // Only the first table with class table_border_both is used; get(0) throws
                    // when none matches, which marks the task failed.
                    scheduleTable = Selector.select("table.table_border_both", doc).get(0);
                } catch (Exception e) {
                    failed = true;
                }
                // When the lookup throws, scheduleTable keeps its previous value, which is null on
                // a first fetch, so this check also covers that case.
                if (scheduleTable == null) {
                    failed = true;
                } else {

                    Iterator<Element> tableItr = Selector.select("tr", scheduleTable).iterator();
                    int tr_id = 0;
                    while (tableItr.hasNext()) {
                        Element tr = tableItr.next();
                        Iterator<Element> aTs = Selector.select("td", tr).iterator();
                        // The first two rows are skipped as headers; every later row becomes one
                        // map in results, even when it has no cells.
                        if (tr_id < 2) {
                            tr_id++;
                            continue;
                        }
                        int td_id = 0;
                        String origin = null;
                        String des = null;
                        String station_name = null;
                        HashMap<String, String> result = new HashMap<String, String>();
                        while (aTs.hasNext()) {
                            Element td = aTs.next();
                            // Cells are read by position in pairs, the first of each pair held and
                            // joined to the next. For cells A to F, stationname becomes "A B",
                            // from becomes "D C" and to becomes "F E"; cells after the sixth are
                            // ignored, and a row with fewer cells lacks the later keys.
                            switch (td_id++) {
                                case 0:
                                    station_name = td.text();
                                    break;
                                case 1:
                                    result.put("stationname", station_name + " " + td.text());
                                    break;
                                case 2:
                                    origin = td.text();
                                    break;
                                case 3:
                                    result.put("from", td.text() + " " + origin);
                                    break;
                                case 4:
                                    des = td.text();
                                    break;
                                case 5:
                                    result.put("to", td.text() + " " + des);
                                    break;
                                default:
                            }
                        }
                        results.add(result);
                    }
                }
            } catch (Exception e) {
                failed = true;
                Bundle params2 = new Bundle();
                params2.putString("Type", "CATCH");
                params2.putString("Class", "RouteScheduleResult - doInBackground");
                params2.putString("Url", "http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi");
                params2.putString("error", e.getMessage());
                analytics.logEvent("device_error", params2);
            }
            // The return value is unused; onPostExecute decides from failed.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts; onPostExecute hides the
            // spinner again.
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (failed) {

                    // On failure the user is offered Cancel or Retry, with both listeners built
                    // around this task.
                    AlertDialog.Builder alert = new AlertDialog.Builder(RouteScheduleResult.this);

                    alert.setTitle(getResources().getString(R.string.attention))

                            .setMessage(getResources().getString(R.string.servers))

                            .setIcon(R.drawable.ic_alert).setNegativeButton("Cancel",
                                    new FinishActivityClickListener(this)).setPositiveButton("Retry",
                                    new RouteResultClickListener(this)).create().show();


                } else {

                    // Runs on the UI thread after doInBackground has finished, so results is fully
                    // built when the adapter reads it.
                    StationListAdapter adapter = new StationListAdapter(RouteScheduleResult.this, results);
                    Log.i("BEFORE", "<<------------- Before SetAdapter-------------->>");
                    resultList.setAdapter(adapter);
                    Log.i("AFTER", "<<------------- After SetAdapter-------------->>");
                }
                // Hidden after either branch; an exception before this point goes to the catch
                // below, which only logs it.
                loadingIndicator.setVisibility(View.GONE);
            } catch (Exception e) {
                Bundle params2 = new Bundle();
                params2.putString("Type", "CATCH");
                params2.putString("Class", "RouteScheduleResult - onPostExecute");
                params2.putString("Url", "http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi");
                params2.putString("error", e.getMessage());
                analytics.logEvent("device_error", params2);
            }

        }
    }

}
