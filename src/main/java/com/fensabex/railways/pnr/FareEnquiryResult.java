/*
 * Shows the fare, timings and running days of one train between two stations. onCreate reads the
 * source, destination and train codes from the launching intent, sets up the toolbar, a banner ad
 * and the class spinner, then calls checkNetworkAndLoad, which either asks the user to connect or
 * starts a TrainDetailsTask. The task fetches JSON on a background thread from one of two
 * endpoints, chosen by a stored flag, and keeps the matching train's data in its own fields.
 * onPostExecute then writes that data into the views, works out a travel date and calls setupTabs
 * to build one tab per offered class. The share button saves a screenshot of the window and offers
 * it through a chooser.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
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
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.Segmented.SegmentedRadioGroup;
import com.fensabex.railways.pnr.Utility.CustomViewPager;
import analytics.TrainTimeUtils;
import app.alarm.DetailPagerAdapter;
import app.alarm.HttpHelper;
import utils.AppUtils;
import logging.ErrorLogger;
import ads.AdRequestFactory;
import toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields hold the views and request codes shared by onCreate, the static helpers and the inner
 * task. They are filled in onCreate before the first task starts.
 */
public class FareEnquiryResult extends AppCompatActivity {
    SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    private FrameLayout adContainer;
    FareEnquiryResult self;
    /**
     * quota is only passed on to DetailPagerAdapter in setupTabs, and nothing in this class
     * reassigns it, so every request built there uses "GN".
     */
    String sourceCode, destinationCode, trainCode, quota = "GN";
    AdView adView;
    LinearLayout noResultsLayout, resultLayout, detailsLayout;
    /**
     * classLabels supply the spinner entries. classCodes is loaded from a second resource array of
     * the same kind.
     */
    String[] classLabels, classCodes;
    /**
     * These are the toolbar's Monday-to-Sunday labels (availability8 is Sunday). onPostExecute
     * colours them from daysArray indexes 0 to 6.
     */
    TextView trainTitle, availability1, availability2, availability3, availability4, availability5, availability6, availability8;
    Spinner classSpinner;
    ProgressBar progressBar;
    ImageView retryButton, shareButton;
    /**
     * showPager decides whether setupTabs builds the view pager. showNoResults decides whether
     * setupTabs shows the no-results layout when there are no class codes; onPostExecute resets it
     * on each successful load.
     */
    boolean showPager = true, showNoResults = true;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_fare);
        Toolbar toolbar = findViewById(R.id.toolbar);
        trainTitle = toolbar.findViewById(R.id.title);
        availability1 = toolbar.findViewById(R.id.monday);
        availability2 = toolbar.findViewById(R.id.tueday);
        availability3 = toolbar.findViewById(R.id.wednesday);
        availability4 = toolbar.findViewById(R.id.thursday);
        availability5 = toolbar.findViewById(R.id.friday);
        availability6 = toolbar.findViewById(R.id.saturday);
        availability8 = toolbar.findViewById(R.id.sunday);
        shareButton = toolbar.findViewById(R.id.iv_shareIcon);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.fare));
        analytics = FirebaseAnalytics.getInstance(this);
        adContainer = findViewById(R.id.ad_view_container);
        // The banner is created in code and added to its container before its size and request are
        // set. onDestroy releases it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.google_ads_id));
        adContainer.addView(adView);

        // The request comes from AdRequestFactory, which is given the view and a fixed numeric
        // argument.
        AdRequest adRequest = AdRequestFactory.buildAdRequest(adView, 393216);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics;
        outMetrics = AppUtils.getDisplayMetrics(display);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // The adaptive banner API takes its width in dp, so the pixel width is divided by density.
        // For example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSizeNew = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSizeNew);
        adView.loadAd(adRequest);

        AdRequest adRequest1 = new AdRequest.Builder().build();
        // This preferences file supplies the endpoint links, the request header, the endpoint flag
        // and the stored year, month and day that the task reads. It must be assigned before
        // checkNetworkAndLoad starts the task at the end of onCreate.
        prefs = this.getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);
        // self is the activity itself. It is handed to the static helpers saveScreenshot and
        // setupTabs and used for the task's error toast.
        self = this;
        noResultsLayout = findViewById(R.id.no_results_layout);
        progressBar = findViewById(R.id.progress_bar);
        detailsLayout = findViewById(R.id.detail_layout);
        // The details and result areas stay hidden until a load succeeds. onPreExecute hides them
        // again on every retry.
        detailsLayout.setVisibility(View.INVISIBLE);
        resultLayout = findViewById(R.id.lay_result);
        resultLayout.setVisibility(View.INVISIBLE);

        retryButton = findViewById(R.id.retry_button);
        // A retry runs the connectivity check again, which builds a new TrainDetailsTask. An
        // AsyncTask instance can only be executed once, so a new one is needed each time.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkAndLoad();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screenshot is taken only when the permission helper returns true; otherwise
                // this click does nothing further here.
                boolean permission = TrainTimeUtils.checkStoragePermission(FareEnquiryResult.this);
                if (permission) {
                    // The decor view covers the whole window, so the image includes the toolbar
                    // with the train title and day labels.
                    View view = getWindow().getDecorView();
                    saveScreenshot(self, view);
                }
            }
        });
        // These codes become part of the request URLs and are passed to the pager adapter. The
        // task keeps its own destinationCode field, so inside the task the intent value is read
        // through FareEnquiryResult.this.
        sourceCode = getIntent().getStringExtra("src_code");
        destinationCode = getIntent().getStringExtra("dst_code");
        trainCode = getIntent().getStringExtra("train_code");
        classSpinner = findViewById(R.id.class_spinner);
        classLabels = getResources().getStringArray(R.array.class_fare_array_label);
        classCodes = getResources().getStringArray(R.array.class_fare_array);
        // The spinner's selection listener is attached later, in setupTabs, once the offered class
        // codes and travel date are known.
        ArrayAdapter<String> classAdapter = new ArrayAdapter<>(this, R.layout.tab_text_field, classLabels);
        classSpinner.setAdapter(classAdapter);
        checkNetworkAndLoad();
    }

    // checks if the network is connected or not and run task
    @SuppressLint("NewApi")
    public final void checkNetworkAndLoad() {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is unavailable, isConnected stays false and the dialog is
        // shown.
        if (cm != null) {
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isMobileConnected = false;
            boolean isWifiConnected = false;
            if (mobileInfo != null) {
                isMobileConnected = mobileInfo.isConnected();
            }
            if (wifiInfo != null) {
                isWifiConnected = wifiInfo.isConnected();
            }
            isConnected = (isMobileConnected || isWifiConnected);
        }
        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed by tapping outside it. "Yes" runs this check again,
            // which shows the dialog again if the device is still offline. "No" closes the
            // activity.
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkNetworkAndLoad();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            TrainDetailsTask task = new TrainDetailsTask();
            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
            // on the default serial executor. The empty-string argument is never read by
            // doInBackground.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Draws the given view into a bitmap, writes it as a PNG under the app-specific Pictures
     * directory, then passes the file to shareFile. It is static and takes the activity
     * explicitly, so it uses self rather than this.
     */
    static void saveScreenshot(FareEnquiryResult self, View whiteView) {
        // The timestamp in the file name uses hh, a 12-hour field with no AM/PM marker.
        CharSequence now = DateFormat.format("MM-dd-yyyy_hhmmss", new Date());
        OutputStream fos = null;
        try {
            File dir = self.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, "FilShare");
            // mkdir creates only the final "FilShare" folder, not any missing parents.
            if (!file.exists())
                file.mkdir();
            String path = file + "/Indian_railway-" + now + ".png";
            // The drawing cache is switched on just long enough to copy it. createBitmap makes a
            // separate bitmap, so the cache can be switched off before the file is written.
            whiteView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(whiteView.getDrawingCache());
            whiteView.setDrawingCacheEnabled(false);
            File makeFile = new File(path);
            fos = new FileOutputStream(makeFile);
            // PNG compression is lossless, so the quality value 70 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
            fos.flush();
            // The stream is closed before sharing so that the file is complete when another app
            // reads it. Closing it again in finally does nothing further.
            fos.close();
            self.shareFile(makeFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void shareFile(File makeFile) {
        // FileProvider turns the private file into a content URI that other apps can read. The
        // authority string must match a provider declared in the app manifest, or getUriForFile
        // throws.
        Uri URI = FileProvider.getUriForFile(this, "com.fensabex.railways.pnr.provider", makeFile);
        String pkgName = getPackageName();

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The wildcard image type lets any app that accepts images appear in the chooser. The
        // stream extra carries the URI and the text extra carries a message that includes this
        // app's package name.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "Here is Your PNR details shared via Indian Railway TImeTable App Download from Below link https://play.google.com/store/apps/details?id=" + pkgName);
        intent.putExtra(Intent.EXTRA_STREAM, URI);
        try {
            // If no app can handle the send intent, a short toast is shown instead.
            startActivity(Intent.createChooser(intent, "Share With"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the class tabs and pager from the codes collected in onPostExecute, in the same
     * order. With at least one code, it adds one tab per code, attaches the spinner listener,
     * optionally builds the pager and shows the result area. With none, it hides the result area
     * and shows the no-results layout only if showNoResults is set.
     */
    static void setupTabs(FareEnquiryResult self, ArrayList<String> codes, String travelDate) {
        if (codes.size() > 0) {
            TabLayout tabLayout = self.findViewById(R.id.tab_layout);
            for (int i = 0; i < codes.size(); i++)
                tabLayout.addTab(tabLayout.newTab().setText(codes.get(i)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // The spinner listener gets the tab layout, codes and travel date, so choosing a
            // spinner item can act on the same tabs.
            self.classSpinner.setOnItemSelectedListener(new FareEnquiryTabSelectedListener(self, tabLayout, codes, travelDate));
            if (self.showPager) {
                CustomViewPager viewPager = self.findViewById(R.id.pager);
                // The adapter gets the tab count, codes, travel date, station and train codes and
                // quota, which it needs to build one page per class.
                final DetailPagerAdapter adapter = new DetailPagerAdapter(self
                        .getSupportFragmentManager(), tabLayout.getTabCount(), codes, travelDate,
                        self.sourceCode, self.destinationCode, self.trainCode, self.quota, 0);
                viewPager.setAdapter(adapter);
                viewPager.notifyDataSetChanged();
                // The two listeners keep the pager and tabs in step: swiping selects the matching
                // tab, and tapping a tab moves the pager.
                viewPager.addOnPageChangeListener(new TabPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabSelectionListener(viewPager));
            }
            self.resultLayout.setVisibility(View.VISIBLE);
            self.noResultsLayout.setVisibility(View.GONE);
        } else {
            self.resultLayout.setVisibility(View.INVISIBLE);
            if (self.showNoResults)
                self.noResultsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is treated like the back button, which closes this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy so that it stops loading and releases
        // its resources along with the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Loads the selected train's details on a background thread and shows them on the UI thread.
     * doInBackground and fetchBetweenStations fill the fields below. onPostExecute then chooses a
     * branch: a failed fetch only shows retry, a fetch that never set loaded also shows an error
     * toast, and a loaded one fills the screen.
     */
    public final class TrainDetailsTask extends AsyncTask<String, Void, String> {
        boolean failed = false, loaded = false;
        /**
         * The eight fare strings start empty and are set in onPostExecute, either by fixed
         * position or in list order. destinationCode here shadows the activity's field and holds
         * the parsed destination shown on screen.
         */
        String url, trainName, departureTime, duration, trainNumber, originCode, destinationCode, daysOfWeek, classes, fare1A = "", fare2A = "", fare3A = "", fare3E = "", fareCC = "", fareFC = "", fareSL = "", fare2S = "", distance, avgSpeed, pantry, arrivalTime, travelDate;
        /**
         * Entries are appended in the order the response lists them. onPostExecute reads them by
         * index.
         */
        ArrayList<String> fares = new ArrayList<>();
        /**
         * daysArray holds seven "0"/"1" strings, Monday first. classArray holds eight flags that
         * onPostExecute reads in the order 1A, 2A, 3A, CC, FC, SL, 2S, 3E.
         */
        String[] daysArray, classArray;

        /**
         * Fallback fetch: asks the between-stations endpoint with the stored header and scans
         * data.trainsBetweenStations for the first entry whose attributes.number equals trainCode,
         * ignoring case. A match fills the fields and sets loaded. Any parse error or missing key
         * sets failed instead.
         */
        private void fetchBetweenStations() {
            // The base comes from the "train_igo_btwn_search" pref, followed by "/", the source
            // code and "/". The activity's destination code and the language query are then
            // appended through AppUtils.appendAll.
            String searchUrl = AppUtils.appendAll(new StringBuilder()
                    .append(prefs.getString("train_igo_btwn_search", "")).append("/")
                    .append(sourceCode).append("/"), FareEnquiryResult.this.destinationCode, "?languageCode=en");
            System.out.println("Call_btwn_searh_api:::: url:: " + searchUrl);
            String header = prefs.getString("header_igo_api", "");
            String data = HttpHelper.fetchWithDeviceId(FareEnquiryResult.this, searchUrl, header);
            try {
                System.out.println("Call_btwn_searh_api:::: date:: " + data);
                // If the reply is not a JSON object with these keys, construction or lookup
                // throws, and the catch below marks the load as failed.
                JSONObject jsonObject = new JSONObject(data);
                JSONObject sourceObj = jsonObject.getJSONObject("data");
                JSONArray jsonArray = sourceObj.getJSONArray("trainsBetweenStations");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    JSONObject data1 = jsonObject1.getJSONObject("attributes");
                    // trainNumber is overwritten on every entry, so if nothing matches it ends up
                    // holding the last number compared, and loaded stays false.
                    trainNumber = data1.getString("number");
                    if (trainNumber.equalsIgnoreCase(trainCode)) {
                        trainName = jsonObject1.getJSONObject("attributes").getString("localName");
                        // Only the first five characters are kept, so "14:35:00" becomes "14:35".
                        // A shorter value throws, and the catch takes over.
                        departureTime = jsonObject1.getJSONObject("attributes").getString("departTime").substring(0, 5);
                        arrivalTime = jsonObject1.getJSONObject("attributes").getString("arrivalTime").substring(0, 5);
                        // This endpoint gives no duration or average speed. "00.00" and "00" are
                        // the exact values onPostExecute checks for when it hides those two rows.
                        duration = "00.00";
                        originCode = jsonObject1.getString("board");
                        destinationCode = jsonObject1.getString("deboard");
                        daysOfWeek = jsonObject1.getJSONObject("attributes").getString("daysOfOperation");
                        classes = jsonObject1.getJSONObject("attributes").getString("fareClasses");
                        distance = jsonObject1.getString("distance");
                        avgSpeed = "00";
                        pantry = jsonObject1.getString("stationsElapsed");
                        // Here fares receives the fareClasses entries themselves, so in list-order
                        // mode onPostExecute shows these strings in the fare field.
                        JSONArray jsonArrayRoute = jsonObject1.getJSONObject("attributes").getJSONArray("fareClasses");
                        for (int j = 0; j < jsonArrayRoute.length(); j++)
                            fares.add(jsonArrayRoute.getString(j));
                        classArray = classes.split(",");
                        // classes holds the JSON text of the fareClasses array, which is parsed
                        // again so each class code can be read one at a time.
                        JSONArray jay = new JSONArray(classes.toString());
                        String onea = "0", twoa = "0", threea = "0", cca = "0", fca = "0", sca = "0", twosa = "0", threeva = "0";
                        // Each code the response lists sets its own flag, and codes outside the
                        // eight known classes leave every flag at "0". For example, ["SL","3A"]
                        // gives the flags 0,0,1,0,0,1,0,0.
                        for (int a = 0; a < jay.length(); a++) {
                            for (int b = 0; b < 8; b++) {
                                if (jay.getString(a).equalsIgnoreCase("1A")) {
                                    onea = "1";
                                    break;
                                } else if (jay.getString(a).equalsIgnoreCase("2A")) {
                                    twoa = "1";
                                    break;
                                } else if (jay.getString(a).equalsIgnoreCase("3A")) {
                                    threea = "1";
                                    break;
                                } else if (jay.getString(a).equalsIgnoreCase("CC")) {
                                    cca = "1";
                                    break;
                                } else if (jay.getString(a).equalsIgnoreCase("FC")) {
                                    fca = "1";
                                    break;
                                } else if (jay.getString(a).equalsIgnoreCase("SL")) {
                                    sca = "1";
                                    break;
                                } else if (jay.getString(a).equalsIgnoreCase("2S")) {
                                    twosa = "1";
                                    break;
                                } else if (jay.getString(a).equalsIgnoreCase("3E")) {
                                    threeva = "1";
                                    break;
                                }
                            }
                        }
                        // one "0"/"1" flag per class: 1A, 2A, 3A, CC, FC, SL, 2S, 3E
                        classArray = (onea + "," + twoa + "," + threea + "," + cca + "," + fca + "," + sca + "," + twosa + "," + threeva).split(",");
                        // split into single characters
                        daysArray = daysOfWeek.split("(?!^)");
                        // The search stops at the first matching train, so a later duplicate
                        // number is never read.
                        loaded = true;
                        break;
                    }
                }
            } catch (Exception e) {
                // Setting failed makes onPostExecute show only the retry button. The analytics
                // event records the URL that failed.
                failed = true;
                Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "FareEnquiryResult");
                ErrorLogger.logError(bundle, "Url", searchUrl, e, "error");
                analytics.logEvent("device_error", bundle);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.INVISIBLE);
            resultLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        protected final String doInBackground(String... params) {

            if (prefs.getString("flag_train_btwn_search", "").equalsIgnoreCase("1")) {
                url = prefs.getString("link_search_train", "");
                // The request uses the activity's destination code, because the task's own
                // destinationCode is reserved for the parsed value.
                url = url + "?fromStation=" + sourceCode + "&toStation=" + FareEnquiryResult.this.destinationCode;
                System.out.println("doInBackground:::: url:: " + url);
                String data = HttpHelper.fetchJson(FareEnquiryResult.this, url);
                System.out.println("doInBackground:::: date:: " + data);
                // A parse failure here sets failed and returns without trying the fallback
                // endpoint.
                if (data != null && !data.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("trainData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            trainNumber = jsonObject1.getString("trainNumber");
                            if (trainNumber.equalsIgnoreCase(trainCode)) {
                                trainName = jsonObject1.getString("trainName");
                                departureTime = jsonObject1.getString("departureTime").trim();
                                arrivalTime = jsonObject1.getString("arrivalTime").trim();
                                duration = jsonObject1.getString("duration").trim();
                                // Station fields are read as "Name (CODE)". The code is the
                                // trimmed text between the brackets, so "Alpha Junction (AJN)"
                                // gives "AJN". A value without "(" makes substring throw, and the
                                // catch marks the load as failed.
                                String origin = jsonObject1.getString("originStation").substring(0, jsonObject1.getString("originStation").indexOf("("));
                                String destintaion = jsonObject1.getString("destinationStation").substring(0, jsonObject1.getString("destinationStation").indexOf("("));
                                originCode = jsonObject1.getString("originStation").substring(jsonObject1.getString("originStation").indexOf("(") + 1, jsonObject1.getString("originStation").indexOf(")")).trim();
                                destinationCode = jsonObject1.getString("destinationStation").substring(jsonObject1.getString("destinationStation").indexOf("(") + 1, jsonObject1.getString("destinationStation").indexOf(")")).trim();
                                daysOfWeek = jsonObject1.getString("daysOfWeek").trim();
                                classes = jsonObject1.getString("classes").trim();
                                distance = jsonObject1.getString("distance").trim();
                                String trainType = jsonObject1.getString("trainType");
                                avgSpeed = jsonObject1.getString("avgSpeed").trim();
                                pantry = jsonObject1.getString("pantry").trim();
                                JSONArray jsonArrayRoute = jsonObject1.getJSONArray("fares");
                                for (int j = 0; j < jsonArrayRoute.length(); j++)
                                    fares.add(jsonArrayRoute.getString(j));
                                // split into single characters
                                daysArray = daysOfWeek.split("(?!^)");
                                // classes is split into single characters, and onPostExecute reads
                                // indexes 0 to 7 as 1A, 2A, 3A, CC, FC, SL, 2S, 3E. For example,
                                // "00100100" offers 3A and SL. A shorter string throws there and
                                // is caught.
                                classArray = classes.split("(?!^)");
                                loaded = true;
                                break;
                            }
                        }

                    } catch (Exception e) {
                        failed = true;
                        Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "FareEnquiryResult");
                        ErrorLogger.logError(bundle, "Url", url, e, "error");
                        analytics.logEvent("device_error", bundle);
                    }
                    return null;
                }
                if (data != null && !data.isEmpty()) {
                    failed = true;
                    Bundle bundle = AppUtils.createBundle("Type", "else", "Class", "FareEnquiryResult");
                    bundle.putString("Url", url);
                    analytics.logEvent("device_error", bundle);
                    return null;
                }
            }
            // Reached when the flag is not "1" or when the primary reply was null or empty.
            fetchBetweenStations();
            return null;
        }

        @Override
        protected final void onPostExecute(String result) {
            try {
                if (!failed)
                    if (loaded) {
                        retryButton.setVisibility(View.GONE);
                        detailsLayout.setVisibility(View.VISIBLE);
                        noResultsLayout = findViewById(R.id.no_results_layout);
                        LinearLayout fare_total = findViewById(R.id.fare_total_layout);
                        SegmentedRadioGroup classGroup = findViewById(R.id.class_group);
                        RadioButton class1a = findViewById(R.id.radio_1a);
                        RadioButton class2a = findViewById(R.id.radio_2ac);
                        RadioButton class3a = findViewById(R.id.radio_3ac);
                        RadioButton class3e = findViewById(R.id.radio_3e);
                        RadioButton classcc = findViewById(R.id.radio_cc);
                        RadioButton classfc = findViewById(R.id.radio_fc);
                        RadioButton classsl = findViewById(R.id.radio_sleeper);
                        RadioButton class2s = findViewById(R.id.radio_2s);
                        TextView fareValue = findViewById(R.id.fare_value);
                        TextView departure_time = findViewById(R.id.txt_departure_time);
                        TextView arrival_time = findViewById(R.id.txt_arrival_time);
                        TextView source_code = findViewById(R.id.txt_code_source);
                        TextView destination_code = findViewById(R.id.txt_code_destination);
                        TextView average_speed = findViewById(R.id.train_average_speed);
                        TextView distance_dep = findViewById(R.id.dep_distance);
                        TextView duration = findViewById(R.id.duration);
                        // The unit is appended before the "00" check below, so the row is hidden
                        // rather than showing "00 Km/hr".
                        average_speed.setText(this.avgSpeed.concat(" Km/hr").trim());
                        LinearLayout avgspeeh = findViewById(R.id.final_lay);
                        LinearLayout duration_time = findViewById(R.id.trn_duration);
                        if (this.avgSpeed.equalsIgnoreCase("00"))
                            avgspeeh.setVisibility(View.GONE);
                        if (this.duration.equalsIgnoreCase("00.00"))
                            duration_time.setVisibility(View.GONE);
                        distance_dep.setText(this.distance.concat(" Km").trim());
                        // The duration's dot becomes a colon, so "05.30" is shown as "05:30 Hrs".
                        duration.setText(this.duration.replace(".", ":").concat(" Hrs").trim());
                        trainTitle.setText(this.trainName + " - " + this.trainNumber);
                        // Each running day is shown in the primary colour and each other day in
                        // light grey. Fewer than seven entries throws, and the outer catch handles
                        // it.
                        if (daysArray[0].equals("1")) {
                            availability1.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            availability1.setTextColor(Color.LTGRAY);
                        }
                        if (daysArray[1].equals("1")) {
                            availability2.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            availability2.setTextColor(Color.LTGRAY);
                        }
                        if (daysArray[2].equals("1")) {
                            availability3.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            availability3.setTextColor(Color.LTGRAY);
                        }
                        if (daysArray[3].equals("1")) {
                            availability4.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            availability4.setTextColor(Color.LTGRAY);
                        }
                        if (daysArray[4].equals("1")) {
                            availability5.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            availability5.setTextColor(Color.LTGRAY);
                        }
                        if (daysArray[5].equals("1")) {
                            availability6.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            availability6.setTextColor(Color.LTGRAY);
                        }
                        if (daysArray[6].equals("1")) {
                            availability8.setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            availability8.setTextColor(Color.LTGRAY);
                        }

                        // find the next date the train runs, counting forward from today
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.US);
                        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.US);
                        // The day and month start from today, and a month past December moves
                        // the stored year on by one below.
                        int dates = Integer.parseInt(dateFormat.format(new Date()));
                        int months = Integer.parseInt(monthFormat.format(new Date()));

                        GregorianCalendar datevaldayOfMonthMax = new GregorianCalendar(Integer.parseInt(prefs.getString("year", ""))
                                , Integer.parseInt(prefs.getString("month", "")) - 1
                                , Integer.parseInt(prefs.getString("day", "")));
                        // The "E" pattern in Locale.US gives "Mon" to "Sun". The chain below maps
                        // these to 0 to 6, Monday first, to match daysArray. Anything not matched,
                        // which is Sunday, becomes 6.
                        String day = new SimpleDateFormat("E", Locale.US).format(new Date());
                        // The month length comes from the stored year, month and day prefs, not
                        // from today's date. GregorianCalendar counts months from 0, so one is
                        // taken off the stored one-based month. Any of these prefs missing makes
                        // parseInt throw, and the outer catch takes over.
                        int dayOfMonthMax = datevaldayOfMonthMax.getActualMaximum(Calendar.DATE);
                        int intday;
                        if (day.equalsIgnoreCase("Mon")) {
                            intday = 0;
                        } else if (day.equalsIgnoreCase("Tue")) {
                            intday = 1;
                        } else if (day.equalsIgnoreCase("Wed")) {
                            intday = 2;
                        } else if (day.equalsIgnoreCase("Thu")) {
                            intday = 3;
                        } else if (day.equalsIgnoreCase("Fri")) {
                            intday = 4;
                        } else if (day.equalsIgnoreCase("Sat")) {
                            intday = 5;
                        } else intday = 6;
                        boolean isbreakdates = true;
                        // If the train does not run today, the date moves forward one day per step
                        // until a running day is reached, and the step that reaches it also
                        // counts. For example, today is Wednesday (intday 2) and days is
                        // "1000100": Thursday adds 1, Friday adds 1 and stops, giving +2. If the
                        // date was 30 in a 30-day month, it rolls to 1 of the next month and then
                        // becomes 2.
                        if (daysArray[intday].equalsIgnoreCase("0")) {
                            for (int j = intday + 1; j <= 6; j++) {
                                System.out.println("1st for:::::::::::::::::::" + day);
                                if (!daysArray[j].equalsIgnoreCase("1")) {
                                    ++dates;
                                    if ((dates) > dayOfMonthMax) {
                                        months = months + 1;
                                        dates = 1;
                                    }
                                } else {
                                    ++dates;
                                    if ((dates) > dayOfMonthMax) {
                                        months = months + 1;
                                        dates = 1;
                                    }
                                    isbreakdates = false;
                                    break;
                                }
                            }

                            // No running day was found between today and Sunday, so the search
                            // wraps round from Monday. For example, with today Saturday and days
                            // "1000000", Sunday adds 1 and Monday adds 1, so the result is +2,
                            // landing on Monday.
                            if (isbreakdates) {
                                for (int a = 0; a < intday; a++) {
                                    if (!daysArray[a].equalsIgnoreCase("1")) {
                                        dates = dates + 1;
                                        if ((dates) > dayOfMonthMax) {
                                            months = months + 1;
                                            dates = 1;
                                        }
                                    } else {
                                        dates = dates + 1;
                                        if ((dates) > dayOfMonthMax) {
                                            months = months + 1;
                                            dates = 1;
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            // The train runs today, so today's day and month are used unchanged.
                            dates = Integer.parseInt(dateFormat.format(new Date()));
                            months = Integer.parseInt(monthFormat.format(new Date()));
                        }
                        // The year is taken from the stored "year" pref, not from today's date.
                        String yearss = prefs.getString("year", "2018");
                        if (months > 12) {
                            months = 1;
                            yearss = String.valueOf(Integer.parseInt(yearss) + 1);
                        }
                        // Day and month are zero-padded to two digits, so dates 5 and months 3
                        // give "05" and "03", joined in dd-mm-year order.
                        String dd = dates < 10 ? "0" + dates : String.valueOf(dates);
                        String mm = months < 10 ? "0" + months : String.valueOf(months);
                        String daynm = dd + "-" + mm + "-" + yearss;
                        // travelDate is passed to setupTabs, which hands it to the spinner
                        // listener and the pager adapter.
                        travelDate = daynm;

                        // c is the index of the next unread entry in fares when they are read in
                        // list order. It advances once per shown class.
                        int c = 0;
                        // true while fares are read in list order, one per shown class
                        boolean rareApi = true;
                        departure_time.setText(departureTime);
                        arrival_time.setText(arrivalTime);
                        destination_code.setText(destinationCode);
                        source_code.setText(originCode);
                        // The fare total row is hidden whenever the fares list is empty.
                        if (fares.size() == 0 || fares == null || ((fares.isEmpty()) && (avgSpeed.equals("")) && (distance.equals("")) && (this.duration.equals("")) && (pantry.equals("")))) {
                            fare_total.setVisibility(View.INVISIBLE);
                        }
                        // When the stored search link contains this particular host, fares are
                        // read by fixed position: 0 to 6 for 1A, 2A, 3A, CC, FC, SL, 2S and 7 for
                        // 3E. List-order reading is switched off. A list with fewer than eight
                        // entries throws, and the outer catch handles it.
                        if (prefs.getString("link_search_train", "").contains("api.indianrails.in")) {
                            if (fares.size() > 0) {
                                fare1A = fares.get(0);
                                fare2A = fares.get(1);
                                fare3A = fares.get(2);
                                fare3E = fares.get(7);
                                fareCC = fares.get(3);
                                fareFC = fares.get(4);
                                fareSL = fares.get(5);
                                fare2S = fares.get(6);
                                rareApi = false;
                            }
                        }
                        // The first offered class, in 1A-to-3E order, is checked, drawn in white
                        // and has its fare shown, and each later offered class is drawn in dark
                        // grey. For example, with only 3A and SL offered and list-order fares, 3A
                        // gets fares[0] and is checked, SL gets fares[1], and codes becomes
                        // ["3A","SL"].
                        boolean firstChecked = true;
                        final ArrayList<String> codes = new ArrayList<>();
                        if (classArray[0].equals("1")) {
                            class1a.setVisibility(View.VISIBLE);
                            if (rareApi) {
                                fare1A = fares.get(c);
                                ++c;
                            }
                            class1a.setChecked(true);
                            class1a.setTextColor(Color.WHITE);
                            fareValue.setText(fare1A);
                            firstChecked = false;
                            codes.add("1A");
                        } else class1a.setVisibility(View.GONE);

                        if (classArray[1].equals("1")) {
                            class2a.setVisibility(View.VISIBLE);
                            if (rareApi) {
                                fare2A = fares.get(c);
                                ++c;
                            }
                            if (firstChecked) {
                                class2a.setChecked(true);
                                class2a.setTextColor(Color.WHITE);
                                firstChecked = false;
                                fareValue.setText(fare2A);
                            } else {
                                class2a.setTextColor(Color.DKGRAY);
                            }
                            codes.add("2A");
                        } else class2a.setVisibility(View.GONE);

                        if (classArray[2].equals("1")) {
                            class3a.setVisibility(View.VISIBLE);
                            if (rareApi) {
                                fare3A = fares.get(c);
                                ++c;
                            }
                            if (firstChecked) {
                                class3a.setChecked(true);
                                class3a.setTextColor(Color.WHITE);
                                firstChecked = false;
                                fareValue.setText(fare3A);
                            } else {
                                class3a.setTextColor(Color.DKGRAY);
                            }
                            codes.add("3A");
                        } else class3a.setVisibility(View.GONE);

                        if (classArray[3].equals("1")) {
                            classcc.setVisibility(View.VISIBLE);
                            if (rareApi) {
                                fareCC = fares.get(c);
                                ++c;
                            }
                            if (firstChecked) {
                                classcc.setChecked(true);
                                classcc.setTextColor(Color.WHITE);
                                firstChecked = false;
                                fareValue.setText(fareCC);
                            } else {
                                classcc.setTextColor(Color.DKGRAY);
                            }
                            codes.add("CC");
                        } else classcc.setVisibility(View.GONE);

                        if (classArray[4].equals("1")) {
                            classfc.setVisibility(View.VISIBLE);
                            if (rareApi) {
                                fareFC = fares.get(c);
                                ++c;
                            }
                            if (firstChecked) {
                                classfc.setChecked(true);
                                classfc.setTextColor(Color.WHITE);
                                firstChecked = false;
                                fareValue.setText(fareFC);
                            } else {
                                classfc.setTextColor(Color.DKGRAY);
                            }
                            codes.add("FC");
                        } else classfc.setVisibility(View.GONE);

                        if (classArray[5].equals("1")) {
                            classsl.setVisibility(View.VISIBLE);
                            if (rareApi) {
                                fareSL = fares.get(c);
                                ++c;
                            }
                            if (firstChecked) {
                                classsl.setChecked(true);
                                classsl.setTextColor(Color.WHITE);
                                firstChecked = false;
                                fareValue.setText(fareSL);
                            } else {
                                classsl.setTextColor(Color.DKGRAY);
                            }
                            codes.add("SL");
                        } else classsl.setVisibility(View.GONE);

                        if (classArray[6].equals("1")) {
                            class2s.setVisibility(View.VISIBLE);
                            if (rareApi) {
                                fare2S = fares.get(c);
                                ++c;
                            }
                            if (firstChecked) {
                                class2s.setChecked(true);
                                class2s.setTextColor(Color.WHITE);
                                firstChecked = false;
                                fareValue.setText(fare2S);
                            } else {
                                class2s.setTextColor(Color.DKGRAY);
                            }
                            codes.add("2S");
                        } else class2s.setVisibility(View.GONE);

                        // 3E is the last class checked, so c is not advanced after it.
                        if (classArray[7].equals("1")) {
                            class3e.setVisibility(View.VISIBLE);
                            if (rareApi) {
                                fare3E = fares.get(c);
                            }
                            if (firstChecked) {
                                class3e.setChecked(true);
                                class3e.setTextColor(Color.WHITE);
                                firstChecked = false;
                                fareValue.setText(fare3E);
                            } else {
                                class3e.setTextColor(Color.DKGRAY);
                            }
                            codes.add("3E");
                        } else class3e.setVisibility(View.GONE);

                        // showNoResults is true only if at least one class button was shown.
                        // setupTabs reads it when deciding whether to show the no-results layout.
                        showNoResults = (!firstChecked);
                        // The listener is given this task so that, when the user picks another
                        // class, it can show that class's fare from the task's fields.
                        SegmentedClassChangeListener listener = new SegmentedClassChangeListener(this, classGroup, fareValue, class1a, class2a, class3a, class3e, classcc, classfc, classsl, class2s);
                        classGroup.setOnCheckedChangeListener(listener);
                        // The codes list follows the order in which the buttons were shown, so
                        // tabs and pages appear in 1A-to-3E order.
                        setupTabs(FareEnquiryResult.this, codes, travelDate);
                    } else {
                        // Reached when no fetch failed but no train matched, or the fallback was
                        // never able to parse a match. The user sees an error toast and the retry
                        // button.
                        ToastUtils.makeText(self, self.getResources().getString(R.string.something_went_wrong_str), Toast.LENGTH_LONG).show();
                        retryButton.setVisibility(View.VISIBLE);
                        detailsLayout.setVisibility(View.INVISIBLE);
                        resultLayout.setVisibility(View.INVISIBLE);
                    }
                else {
                    // A failed fetch has already been logged in the background, so only retry is
                    // offered here.
                    retryButton.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.INVISIBLE);
                    resultLayout.setVisibility(View.INVISIBLE);
                }
                // The progress bar is hidden after every branch above. The catch below hides it as
                // well, for the exception path.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                // The bundle records that the failure happened while filling the screen, together
                // with the request URL for the primary endpoint.
                Bundle bundle = AppUtils.createBundle("Type", "CATCH - onPostExecute", "Class", "FareEnquiryResult");
                ErrorLogger.logError(bundle, "Url", url, e, "error");
                analytics.logEvent("device_error", bundle);
            }
        }


    }
}
