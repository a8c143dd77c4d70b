/*
 * Shows a train's station-by-station platform schedule, with the train name and number taken from
 * the launching intent. onCreate sets up the toolbar and an adaptive banner ad, then calls
 * checkConnectionAndLoad. That method either keeps asking the user to connect or starts
 * PlatformFetchTask. The task builds a URL from the stored "link_platform" preference plus the
 * train number and parses the JSON reply in the background. On the UI thread it then either offers
 * retry or cancel, or binds the rows to a StationAdapter with a search filter. Failures are
 * reported to analytics as "device_error" events.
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
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.StationAdapter;
import analytics.InterstitialAdHelper;
import app.alarm.HttpHelper;
import app.ui.ViewHelpersKt;
import logging.ErrorLogger;
import ads.AdRequestFactory;
import utils.AppUtils;

public class PlatformEnquiryDetails extends AppCompatActivity {

    ListView stationListView;
    AVLoadingIndicatorView loadingIndicator;
    AdView adView;
    EditText searchBox;
    SharedPreferences preferences;
    String trainNo, trainName;
    private FrameLayout adContainer;

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.periodic_status);

        // The same preferences file as PnrStatus; the fetch task later reads its "link_platform"
        // value, so that key must already be stored for a load to work.
        preferences = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);
        trainName = getIntent().getStringExtra("train_name");
        trainNo = getIntent().getStringExtra("train_no");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was installed as the action bar just above, so this is non-null here.
        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(trainName);

        AdRequest adRequest;

        adContainer = findViewById(R.id.fl_adplaceholder);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_home_footer));
        adContainer.addView(adView);

        adRequest = AdRequestFactory.buildAdRequest(adView, 393216);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(display);

        float density = outMetrics.density;

        float widthPixels = outMetrics.widthPixels;
        // Converts the screen width from pixels to dp for the adaptive banner; for example, 1080
        // px at density 2.625 gives about 411 dp, and the int cast truncates any fraction.
        float adWidth = widthPixels / density;
        com.google.android.gms.ads.AdSize adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);

        adView.setAdSize(adaptiveSize);
        // Start loading the ad.
        adView.loadAd(adRequest);

        searchBox = findViewById(R.id.search);
        stationListView = findViewById(R.id.station_list);
        loadingIndicator = findViewById(R.id.loading_indicator);

        // Runs last, so the list, search box and indicator are bound before the task touches them.
        checkConnectionAndLoad();

    }

    /**
     * Only the mobile and Wi-Fi network types are checked, so a device connected in any other way
     * counts as offline here.
     */
    public void checkConnectionAndLoad() {
        boolean active = false;
        final ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo nInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            boolean nDumbActive = false;
            boolean wDumbActive = false;

            if (nInfo != null) {
                nDumbActive = nInfo.isConnected();
            }
            if (wInfo != null) {
                wDumbActive = wInfo.isConnected();
            }

            // Online if either network type reports connected; a null ConnectivityManager leaves
            // active false.
            active = (nDumbActive || wDumbActive);
        }

        if (!active) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String message = "Unable to reach network";
            // The dialog cannot be dismissed by tapping outside, so the user must either retry or
            // leave.
            builder.setMessage(message + "\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    // "Yes" re-runs the whole check, so while still offline the
                                    // same dialog appears again.
                                    checkConnectionAndLoad();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    // "No" closes the screen without loading anything.
                                    finish();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Runs on the parallel thread pool rather than AsyncTask's default serial executor, so
            // other pending tasks do not delay this fetch.
            new PlatformFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * A single fetch: doInBackground fills results and hasError off the UI thread, and
     * onPostExecute reads them after it finishes; each retry needs a new instance.
     */
    @SuppressLint("StaticFieldLeak")
    final class PlatformFetchTask extends AsyncTask<Void, Void, Void> {
        final PlatformEnquiryDetails outer = PlatformEnquiryDetails.this;
        private final ArrayList<HashMap<String, String>> results = new ArrayList<>();
        boolean hasError = false;
        /**
         * Stays empty until the URL is built, so an exception before that point is logged with an
         * empty URL.
         */
        String lastUrl = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        protected Void doInBackground(final Void... voids) {
            try {

                // If "link_platform" is missing, the URL becomes just "?trainNum=" plus the
                // number; such a request ends in the null-JSON or exception path.
                String apiUrl = preferences.getString("link_platform", "");
                String url = apiUrl + "?trainNum=" + trainNo;
                lastUrl = url;


                String json = HttpHelper.fetchJson(PlatformEnquiryDetails.this, url);
                // A null body is recorded as a "JSON NULL" analytics event instead of an
                // exception, but it still sets hasError.
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("scheduleData");
                    // Each element of "scheduleData" becomes one row with four string keys; for
                    // example, three elements give three rows. A missing key throws JSONException,
                    // and the catch then sets hasError even if some rows were already added.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HashMap<String, String> item = new HashMap<>();
                        item.put("stationName", object.getString("stationName"));
                        item.put("platform", object.getString("platform"));
                        item.put("arrivalTime", object.getString("arrivalTime"));
                        item.put("departureTime", object.getString("departureTime"));
                        results.add(item);
                    }
                } else {
                    hasError = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "ELSE");
                    bundle.putString("Class", "PlatformEnquiryDetails - JSON NULL");
                    bundle.putString("Url", url);
                    analytics.logEvent("device_error", bundle);
                }
            } catch (final Exception e) {
                hasError = true;
                Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "PlatformEnquiryDetails");
                ErrorLogger.logError(bundle, "Url", lastUrl, e, "error");
                analytics.logEvent("device_error", bundle);
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            try {
                // On error, the dialog's Cancel and Retry listeners receive this task; no list
                // adapter is set, so the list stays as it was.
                if (hasError) {
                    new AlertDialog.Builder(PlatformEnquiryDetails.this)
                            .setTitle(getResources().getString(R.string.title_alert_dialog))
                            .setMessage(getResources().getString(R.string.error_str))
                            .setIcon(R.drawable.train_red_icon)
                            .setNegativeButton("Cancel", new EnquiryFinishClickListener(this))
                            .setPositiveButton("Retry", new EnquiryRetryClickListener(this))
                            .create()
                            .show();
                } else {
                    final StationAdapter adapter = new StationAdapter(PlatformEnquiryDetails.this,
                            results);
                    stationListView.setAdapter(adapter);
                    // The watcher holds this adapter, so text typed in the search box filters
                    // these rows; the listener is added only on a successful load.
                    searchBox.addTextChangedListener(new TextInputWatcher(this,adapter));
                }
                // The indicator is hidden on both paths, but only if nothing above throws first.
                loadingIndicator.setVisibility(View.GONE);
            } catch (Exception e) {
                Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "PlatformEnquiryDetails - onPostExecute");
                ErrorLogger.logError(bundle, "Url", lastUrl, e, "error");
                analytics.logEvent("device_error", bundle);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // useViewAnimator is a shared static flag: when it is set, one interstitial is shown and
        // the flag is cleared, so later back presses skip the ad until it is set again.
        if (ViewHelpersKt.useViewAnimator) {
            InterstitialAdHelper.showAd(this);
            ViewHelpersKt.useViewAnimator = false;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before the activity goes away; adView can only be null if onCreate
        // did not reach its creation.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    // When action bar toggle is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's Up arrow goes through onBackPressed, so it gets the same interstitial
        // handling as the system back button.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
