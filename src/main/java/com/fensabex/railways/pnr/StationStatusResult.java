/*
 * Shows live train status for one station. onCreate sets up the toolbar, status bar and a banner
 * ad, reads the station name and code from the launching intent and the request settings from a
 * private preferences file, then calls fetchStatus. fetchStatus either shows a retry dialog when
 * offline or posts a JSON body built from the station code and tracking settings to the stored
 * URL, handing the reply to a StationStatusListener built with this activity. StationAdapter draws
 * one row per train map, and tapping a row stores that train in the same preferences file before
 * opening RouteResult.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdRequestFactory;
import network.ApiRequest;
import toast.ToastUtils;
import utils.AppUtils;

/**
 * The fields below are filled in onCreate; fetchStatus needs stationCode and the request settings
 * to be set before it runs.
 */
public class StationStatusResult extends AppCompatActivity {

    TextView infoText;

    AVLoadingIndicatorView loadingIndicator;
    ListView listView;
    String message = "";
    /**
     * Both come from the launching intent's "name" and "code" extras; they are null if the extras
     * are absent, and stationCode is sent as the source station.
     */
    String stationCode, stationName;
    SharedPreferences prefs;
    ArrayList resultList;

    /**
     * Request settings read from the preferences file in onCreate; each one is an empty string
     * when its key has never been saved.
     */
    private String apiKey;
    private String affiliateCode;
    private String channelCode;
    private String statusUrl;
    private FrameLayout adContainer;
    AdView adView;

    /**
     * Order matters: the views must be found before fetchStatus runs, since its reply is handed to
     * a listener that holds this activity.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_screen_v5);

        Window window = getWindow();
        // Clearing translucent status and asking the window to draw system bar backgrounds is what
        // lets setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.details_bgcolor));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_title_livestation));

        FirebaseAnalytics.getInstance(this);

        // Get a reference to the ad container FrameLayout
        adContainer = findViewById(R.id.adContainer);

        // Create a new AdView and add it to the FrameLayout
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.addView(adView);

        // Adaptive banner sized to the screen width in dp
        AdRequest adRequest = AdRequestFactory.buildAdRequest(adView, 393216);
        // The screen width is turned into dp for the adaptive banner, for example 1080 px at
        // density 2.75 gives 392 dp.
        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (outMetrics.widthPixels / outMetrics.density));
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        infoText = (TextView) findViewById(R.id.info_text);
        listView = (ListView) findViewById(R.id.list_view);


        // Any exception while reading the extras or preferences, or thrown by fetchStatus itself,
        // is caught here and shown as the invalid-parameters toast instead of crashing the screen.
        try {

            stationName = getIntent().getStringExtra("name");

            stationCode = getIntent().getStringExtra("code");


            // The same file name is used by StationAdapter, so values written there can be read
            // back through this file.
            prefs = getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);

            apiKey = prefs.getString("header_ak", "");

            affiliateCode = prefs.getString("header_mmt_ac", "");
            channelCode = prefs.getString("header_mmt_cc", "");
            statusUrl = prefs.getString("link_ls_mmt", "");
            ToastUtils.makeText(this, getResources().getString(R.string.livestatrion_gather_info), Toast.LENGTH_LONG).show();
            fetchStatus();

        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.error_params_not_valid), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Checks connectivity and then either asks the user to connect or sends the status request; it
     * is called again from the dialog's retry button.
     */
    @SuppressLint("NewApi")
    public void fetchStatus() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;

        NetworkInfo wifiInfo, mobileInfo;
        boolean connected = false;
        // Connected means Wi-Fi or mobile data reports isConnected; a missing service or a missing
        // type counts as not connected for that type.
        if (cm == null) {
            connected = false;
        } else {
            mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null == wifiInfo) {
                if (null == mobileInfo) {
                    connected = false;  //No wifi no Mobile data
                } else {
                    connected = mobileInfo.isConnected();// only Mobile data available
                }
            } else {
                if (null == mobileInfo) {
                    connected = wifiInfo.isConnected();// only wifi available
                } else {
                    connected = wifiInfo.isConnected() || mobileInfo.isConnected();// both available
                }

            }
        }

        isConnected  = connected;


        if (isConnected == false) {

            // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
            // choose to retry or to leave.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set dialog message
            alertDialogBuilder
                    .setMessage("Unable to reach network\n" +
                            "\n" +
                            "please connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // Retry calls fetchStatus again, which checks connectivity afresh and may
                        // show this dialog once more.
                        public void onClick(DialogInterface dialog, int id) {
                            // retry
                            fetchStatus();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // Declining closes the activity, since nothing can be shown without a
                        // network.
                        public void onClick(DialogInterface dialog, int id) {

                            StationStatusResult.this.finish();
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();


        } else {

            // A fresh list is made on each send, so a retry does not keep rows from an earlier
            // attempt.
            resultList = new ArrayList();

            String pfURL_1 = statusUrl;

            // The body has the station code as source, an empty destination, and a nested
            // trackingParams object with the channel and affiliate codes. If a put throws, the
            // trace is printed and the request is still sent with whatever was added.
            JSONObject paramsRequest = new JSONObject();
            try {
                paramsRequest.put("sourceStationCode", stationCode);
                paramsRequest.put("destinationStationCode", "");
                JSONObject nestedParameter = new JSONObject();
                nestedParameter.put("channelCode", channelCode);
                nestedParameter.put("affiliateCode", affiliateCode);
                paramsRequest.put("trackingParams", nestedParameter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //fetch data
            ApiRequest.RequestBuilder<org.json.JSONObject> builder = new ApiRequest.RequestBuilder<JSONObject>(pfURL_1);
            builder.addHeader("apikey", apiKey);
            builder.addHeader("Content-Typ", "application/json");
            builder.addHeader("User-Agent", "PostmanRuntime/7.29.2");
            builder.addHeader("Accept", "application/json");
            builder.addHeader("Connection", "keep-alive");
            builder.setMethod(4);
            builder.setBody(paramsRequest);
            ApiRequest requests = new ApiRequest(builder);
            // The listener receives this activity, so it can act on the views found in onCreate
            // once the reply arrives.
            requests.execute(new StationStatusListener(this));
        }


    }


    /**
     * Calls the base behaviour; the toolbar's home button is routed here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        // The ad is paused before the base call and resumed after it, so it stops while the screen
        // is hidden.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the AdView releases the banner along with the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The toolbar's up arrow behaves exactly like the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds a list of string maps, each keyed by trainNumber, scheduledTime, delay, estimatedTime
     * and platformNo, to rows of the route_info_row layout.
     */
    public final class StationAdapter extends BaseAdapter {
        List<HashMap<String, String>> stations;
        Context context;
        LayoutInflater inflater;
        SharedPreferences prefs;


        /**
         * Stores the list without copying it, and opens the same preferences file as the activity
         * so row taps can save into it; any failure is printed and leaves the fields unset.
         */
        public StationAdapter(Context context, List<HashMap<String, String>> stations) {
            try {
                this.stations = stations;
                this.context = context;
                inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                prefs = this.context.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
                AdRequest adRequest_banner = new AdRequest.Builder().build();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return stations.size();
        }

        /**
         * Returns the row index itself, not the map at that position.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as is; only a null convertView inflates a new row.
            View v = convertView;
            try {
                if (convertView == null) {
                    v = inflater.inflate(R.layout.route_info_row, null);
                }
                TextView trainnum_1 = (TextView) v
                        .findViewById(R.id.src1); // Train Num and Name
                TextView trainTimings_1 = (TextView) v
                        .findViewById(R.id.tr_timings1);

                TextView ai_time_sched = (TextView) v
                        .findViewById(R.id.ai_time_sched);
                TextView dd_time_sched = (TextView) v
                        .findViewById(R.id.dd_time_sched);

                TextView ai_time = (TextView) v
                        .findViewById(R.id.ai_time_a_est);
                TextView dd_time = (TextView) v
                        .findViewById(R.id.dd_time_a_est);
                TextView dd_time_est = (TextView) v
                        .findViewById(R.id.dd_time_d_est);

                LinearLayout trRouteInfo = (LinearLayout) v
                        .findViewById(R.id.train_details);

                TextView platform_num = (TextView) v
                        .findViewById(R.id.arr_num);
                // The listener captures this row's position, so a tap always refers to the train
                // shown in this row.
                trRouteInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(context, RouteResult.class);

                        // trainNumber is split at its first space, for example "12345 Some
                        // Express" gives "12345" as the number and "Some Express" as the name; a
                        // value without a space throws here.
                        String trainNum = stations.get(position).get("trainNumber")
                                .substring(0, stations.get(position).get("trainNumber").indexOf(" ")).trim();

                        String trainName = stations.get(position).get("trainNumber")
                                .substring(stations.get(position).get("trainNumber").indexOf(" ")).trim();
                        // The train is passed to RouteResult only through the preferences file, as
                        // the intent carries no extras.
                        AppUtils.savePref(prefs, "traincode", trainNum);
                        AppUtils.savePref(prefs, "src5", trainName);
                        context.startActivity(i);
                    }
                });
                String trdetails = stations.get(position).get("scheduledTime");
                String remarks = stations.get(position).get("delay");
                String estimatedTime = stations.get(position).get("estimatedTime");
                String d_at = "-", a_t = "-", d_a_t = "-";
                String delayedB = "-", delayedTimeB = "-", estimatedTimeB = "-";
                // Each field is split on "-", and its first two parts are used. For example,
                // "10:05 - 10:10" gives "10:05" and "10:10". A field without "-", or a missing
                // key, leaves its values as "-".
                String delayedTimes[] = (trdetails == null ? "" : trdetails).split("-");
                // Because splitting is on every "-", a hyphen inside a time or remark also splits,
                // and only the first two parts are kept.
                String delayedStatusExact[] = (remarks == null ? "" : remarks).split("-");
                String estimatedTimesExact[] = (estimatedTime == null ? "" : estimatedTime).split("-");
                if (delayedTimes.length > 1) {
                    d_at = delayedTimes[0].trim();
                    a_t = delayedTimes[1].trim();

                }
                if (delayedStatusExact.length > 1) {
                    // Removes the "Delayed by" prefix from both parts, for example "Delayed by 5
                    // min - Delayed by 3 min" gives "5 min" and "3 min".
                    delayedB = delayedStatusExact[0].replace("Delayed by", "").trim();
                    delayedTimeB = delayedStatusExact[1].replace("Delayed by", "").trim();
                }
                if (estimatedTimesExact.length > 1) {
                    estimatedTimeB = estimatedTimesExact[0].trim();
                    d_a_t = estimatedTimesExact[1].trim();
                }
                trainnum_1.setText(stations.get(position).get("trainNumber")); // Name
                // Each cell shows "-" when its value is empty or only "-", so a missing part never
                // leaves a blank field.
                trainTimings_1.setText(d_at.trim().isEmpty() || d_at.trim().equalsIgnoreCase("-") ? "-" : d_at);

                ai_time_sched.setText(a_t.isEmpty() || a_t.trim().equalsIgnoreCase("-") ? "-" : a_t);
                dd_time_sched.setText(delayedB.isEmpty() || delayedB.trim().equalsIgnoreCase("-") ? "-" : delayedB);

                ai_time.setText(delayedTimeB.isEmpty() || delayedTimeB.trim().equalsIgnoreCase("-") ? "-" : delayedTimeB);
                dd_time.setText(estimatedTimeB.isEmpty() || estimatedTimeB.trim().equalsIgnoreCase("-") ? "-" : estimatedTimeB);
                dd_time_est.setText(d_a_t.isEmpty() || d_a_t.trim().equalsIgnoreCase("-") ? "-" : d_a_t);
                // Platform is shown as given, and a missing key sets null text.
                platform_num.setText(stations.get(position).get("platformNo"));

            } catch (Exception e) {
                // Any error while filling the row is printed with its position, and the row is
                // still returned, possibly only partly filled.
                PrintStream printStream = System.out;
                printStream.println(position + ":: DATA:--:::::: livestation:::: adap catch::: " + e);
            }
            return v;
        }

    }

}
