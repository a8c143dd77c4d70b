/*
 * Shows the live running status of one train for a date picked from a spinner, using one of two
 * data paths chosen by the "type" extra. With "with_data", the stop lists and status variables
 * come as serialized intent extras, and LoadDataAsyncTask builds a status line and timeline from
 * the list for the chosen date, naming stations through RailDataAdapter. Otherwise StatusFetchTask
 * downloads a running-status page with Jsoup, scrapes a title, a subtitle and one row per stop,
 * and shows them in a TimelineAdapter. Both tasks write activity fields and views from their
 * callbacks, so they need onCreate to have bound every view first. Separately, the share button
 * saves a PNG screenshot to external storage once storage permission has been granted, and offers
 * it through a FileProvider URI.
 */
package com.fensabex.railways.pnr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import app.rail.data.RailDataAdapter;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Selector;
import app.alarm.TimelineAdapter;
import adapters.RouteTimelineAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * Activity whose onCreate wires the views, ad and share button, then starts one of the two loading
 * tasks; every later load comes from a spinner date change or the offline dialog.
 */
public class LiveStatusResult extends AppCompatActivity {
    AdView adView;
    Spinner dateSpinner;
    CardView listCard;
    ListView listView;
    AVLoadingIndicatorView loadingIndicator;
    TextView messageText;
    CardView resultCard;
    CardView summaryCard;
    private FirebaseAnalytics analytics;
    private FrameLayout adContainer;
    RailDataAdapter stationDatabase;


    /*
    * Variables related with access permission
    */
    boolean permissionGranted = false;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it with the
     * returned request code.
     */
    int permissionRequestCode = 505;
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Emptied by StatusFetchTask.onPreExecute before each fetch.
     */
    ArrayList<HashMap<String, String>> statusRows = new ArrayList<>();
    ArrayList<ArrayList<HashMap<String, String>>> statusRowsGroups = new ArrayList<>();
    // Live status variables
    String requestType;
    /**
     * Spinner labels taken from the "date_array" extra; position 0 is a heading that the adapter
     * disables, so real dates start at position 1.
     */
    ArrayList<String> dateList = new ArrayList<>();
    /**
     * One list of stop rows per date, for the "with_data" path; entry n belongs to spinner
     * position n + 1.
     */
    ArrayList<ArrayList<HashMap<String, String>>> dataRows = new ArrayList<>();
    ArrayList<HashMap<String, String>> stopRows = new ArrayList<>();
    /**
     * Parallel to dataRows; each map supplies "curStn" (current station code) and "departed"
     * ("true" once the train has left it).
     */
    ArrayList<HashMap<String, String>> dataVariables = new ArrayList<>();
    String currentStationCode = "";
    int currentStopIndex = 0;
    String departed = "";
    String selectedDate;
    String statusTitle;
    String subtitle;
    TextView statusText;
    String stationName;
    String trainNumber;
    FloatingActionButton shareButton;

    /**
     * Lets the spinner listener ignore its first callback, which comes from the initial selection
     * in onCreate; onCreate starts that first load itself.
     */
    boolean spinnerInitialized = false;

    @Override
    @SuppressLint({"NewApi", "RestrictedApi"})
    public final void onCreate(Bundle bundle) {
        // All setup below sits in one try block, so a missing extra makes the catch hide the
        // loader and log "device_error" instead of crashing.
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_status_result);

        this.analytics = FirebaseAnalytics.getInstance(this);

        loadingIndicator = findViewById(R.id.spinner_live);
        stationDatabase = new RailDataAdapter(this);
        try {
            Window window = getWindow();
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.brown_600));
            // The "src" extra holds the train number and name separated by hyphens; it is split up
            // below.
            stationName = getIntent().getStringExtra("src");

            selectedDate = getIntent().getStringExtra("selected_date");
            requestType = getIntent().getStringExtra("type");
            dateList = getIntent().getStringArrayListExtra("date_array");
            // A null "type" extra throws here and ends setup in the catch block.
            if (requestType.equalsIgnoreCase("with_data")) {
                dataRows = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getSerializableExtra("data");
                dataVariables = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("data_variables");
            } else {
                dataRows.clear();
                dataVariables.clear();
            }


            // Example: "12345-Name Express-XYZ" gives trainNumber "12345", and stationName keeps
            // everything before the last hyphen, "12345-Name Express", so the title reads "12345:
            // 12345-Name Express".
            trainNumber = stationName.split("-")[0];
            stationName = stationName.substring(0, stationName.lastIndexOf("-")).trim();
            Toolbar toolbar = findViewById(R.id.toolbar_result);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(trainNumber + ": " + stationName);
            summaryCard = findViewById(R.id.summary_card);
            summaryCard.setVisibility(View.GONE);
            messageText = findViewById(R.id.message_text);

            adContainer = (FrameLayout) findViewById(R.id.bannerad);
            // The banner is created in code and added to the container; its size must be set
            // before loadAd.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adContainer.addView(adView);
            // Keeps focus from moving into the ad's child views.
            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            AdRequest adRequest = new AdRequest.Builder().build();

            // Set the adaptive ad size.
            AdSize adSize = getAdSize();
            // Set the adaptive ad size on the ad view.
            adView.setAdSize(adSize);

            // Start loading the ad in the background.
            adView.loadAd(adRequest);



            new AdRequest.Builder().build();

            getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);

            statusText = findViewById(R.id.status_text);
            resultCard = findViewById(R.id.result_card);
            listCard = findViewById(R.id.list_card);
            listView = findViewById(R.id.list_view);
            listView.setVisibility(View.GONE);
            dateSpinner = findViewById(R.id.spinner);
            shareButton = findViewById(R.id.fab_share_live);
            shareButton.setVisibility(View.GONE);
            // Tapping share with permission takes a screenshot and shares it; without permission
            // it requests both storage permissions, so the user must tap again once they are
            // granted.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Toast toast;
                    if (permissionGranted) {
                        // Captures the whole window through the root view's drawing cache, and
                        // switches the cache off after copying it into a new Bitmap.
                        View rootView = getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
                        rootView.setDrawingCacheEnabled(true);
                        Bitmap createBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                        rootView.setDrawingCacheEnabled(false);
                        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File file = new File(absolutePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Math.random() * 9000 + 1000 lies in [1000, 10000), so the int suffix is
                        // 1000 to 9999, for example "12345: 12345-Name Express_4821.png".
                        File file2 = new File(absolutePath, trainNumber + ": " + stationName + "_" + String.valueOf((int) ((Math.random() * 9000.0d) + 1000.0d)) + ".png");
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                            createBitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
                            fileOutputStream.flush();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            // Removes the partly written file, then returns without sharing.
                            file2.delete();
                            Toast.makeText(LiveStatusResult.this, "Unable to save screenshot", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The authority must match the package name plus ".fileprovider"; the read
                        // grant flag lets the receiving app open the URI.
                        Uri uri = FileProvider.getUriForFile(LiveStatusResult.this, getApplicationContext().getPackageName() + ".fileprovider", file2);
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.SEND");
                        intent2.setType("image/*");
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent2.putExtra("android.intent.extra.SUBJECT", "");
                        intent2.putExtra("android.intent.extra.TEXT", "Hey, check the live running status of \n*" + trainNumber.trim() + ": " + stationName.trim() + "*\n\nTo know more, install this awesome app:\nhttp://play.google.com/store/apps/details?id=" + getPackageName());
                        intent2.putExtra("android.intent.extra.STREAM", uri);
                        try {
                            LiveStatusResult.this.startActivity(Intent.createChooser(intent2, "Share Live Status"));
                            return;
                        } catch (ActivityNotFoundException unused) {
                            toast = Toast.makeText(LiveStatusResult.this, "No App Available", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ActivityCompat.requestPermissions(LiveStatusResult.this, storagePermissions, permissionRequestCode);
                        toast = Toast.makeText(LiveStatusResult.this, "Please allow permission to share.", Toast.LENGTH_LONG);
                    }
                    toast.show();
                }
            });

            // Date adapter in which the heading at position 0 is drawn in a colour resource and
            // cannot be selected, while every real date uses a fixed colour.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dateList) {
                @Override
                public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
                    View dropDownView = super.getDropDownView(i, view, viewGroup);
                    TextView textView = (TextView) dropDownView;
                    int color;
                    // If the colour resource lookup throws, the heading falls back to the colour
                    // set below.
                    if (i == 0) {
                        color = -7829368;
                        try {
                            textView.setTextColor(ContextCompat.getColor(LiveStatusResult.this, R.color.blue_500));
                            return dropDownView;
                        } catch (Exception unused) {
                        }
                    } else {
                        color = -16777216;
                    }
                    textView.setTextColor(color);
                    return dropDownView;
                }

                @Override
                public final boolean isEnabled(int i) {
                    return i != 0;
                }
            };
            dateSpinner.setAdapter(adapter);
            dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                    selectedDate = dateList.get(i);
                    // A date change reruns whichever path this screen started with; the serial
                    // executor makes repeated LoadDataAsyncTask runs queue instead of overlapping.
                    if (spinnerInitialized) {
                        if (requestType.equalsIgnoreCase("with_data")) {
                            new LoadDataAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{""});
                        } else {
                            loadStatus();
                        }
                    }
                    spinnerInitialized = true;
                }

                @Override
                public final void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // If selectedDate is not in dateList, indexOf returns -1 and setSelection gets -1.
            dateSpinner.setSelection(dateList.indexOf(selectedDate));
            // "with_data" with an empty data list falls back to scraping through loadStatus.
            if (requestType.equalsIgnoreCase("with_data") && dataRows.size() > 0) {
                new LoadDataAsyncTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{""});
                return;
            }
            loadStatus();
        } catch (Exception e) {
            loadingIndicator.setVisibility(View.GONE);

            Bundle bundle2 = new Bundle();
            bundle2.putString("Type", "CATCH");
            bundle2.putString("Class", "LiveStatusResult constructor");
            bundle2.putString("error", "src:: " + stationName);

            analytics.logEvent("device_error",bundle2);

        }
    }

    /**
     * Adaptive banner width in dp is screen pixels divided by density; for example 1080 px at
     * density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns true only if the mobile or Wi-Fi NetworkInfo reports connected; a null context, a
     * null ConnectivityManager or two null infos all give false.
     */
    public static final boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {

            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isNetConnectedMobile;
            if (mobileInfo != null) {
                isNetConnectedMobile = mobileInfo.isConnected();
            } else {
                isNetConnectedMobile = false;
            }
            boolean isNetConnectedWifi;
            if (wifiInfo != null) {
                isNetConnectedWifi = wifiInfo.isConnected();
            } else {
                isNetConnectedWifi = false;
            }

            if (isNetConnectedMobile || isNetConnectedWifi) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the one item id compared here goes to onBackPressed; every other item goes to the
        // default handling.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // strArr and iArr are parallel arrays; a result of 0 for either storage permission sets
        // the flag, and nothing here ever resets it to false.
        for (int i2 = 0; i2 < strArr.length; i2++) {
            String str = strArr[i2];
            int i3 = iArr[i2];
            if (str.equals("android.permission.WRITE_EXTERNAL_STORAGE") && i3 == 0) {
                permissionGranted = true;
            }
            if (str.equals("android.permission.READ_EXTERNAL_STORAGE") && i3 == 0) {
                permissionGranted = true;
            }
        }
    }

    /**
     * Checks connectivity first; offline it shows a dialog that cannot be cancelled, online it
     * starts the scraping task.
     */
    @SuppressLint("NewApi")
    public final void loadStatus() {
        if (!isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage((CharSequence) getResources().getString(R.string.no_internet)).setCancelable(false).setPositiveButton((CharSequence) "Yes", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // "Yes" calls loadStatus again, which checks again and can show the dialog
                    // again.
                    loadStatus();
                }
            }).setNegativeButton((CharSequence) "No", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.create().show();
        } else {
            // Uses the thread-pool executor, unlike the serial executor used for
            // LoadDataAsyncTask.
            new StatusFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        }
    }

    /**
     * Scrapes the status page in the background into rows, statusTitle and subtitle, then binds
     * them on the UI thread; rows stays empty on any load or page-structure failure.
     */
    public final class StatusFetchTask extends AsyncTask<String, String, String> {
        /**
         * Position of the stop marked as current, used to scroll the list; it stays 0 if no stop
         * is marked.
         */
        int scrollPosition;
        /**
         * One map per stop with keys isCurStn, stnName, day, date, arr, dep and status.
         */
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();

        public StatusFetchTask() {
        }

        @Override
        protected final String doInBackground(String... strArr) {
            Document htmlDocument;
            String baseUrl;
            // A label with parentheses is reduced to the lowercased text inside them, which
            // becomes the day query. For example, "Mon (Today)" becomes "today".
            String day = selectedDate;
            if (day.contains("(")) {
                day = day.substring(day.indexOf("(") + 1, day.indexOf(")"));
                day = day.toLowerCase();
            }
            try {
                // The URL combines the trimmed train number with the day value worked out above.
                baseUrl = "https://www.railmitra.com/train-running-status/" + trainNumber.trim() + "?day=" + day;
                System.out.println("SSSSSSSSSS " + baseUrl);
                htmlDocument = null;
            } catch (Exception e) {
                System.out.println("LiveStatus::::: CATCH:: " + e.getMessage());
                return null;
            }
            try {
                boolean success = false;

                // Up to three attempts to load the page
                int noOfTries = 0;
                // Each attempt has a 5-second timeout, and failures are only printed; if all three
                // fail, htmlDocument stays null and requireNonNull below throws into the outer
                // catch.
                while (!success && noOfTries <= 2) {
                    try {
                        Connection request = Jsoup.connect(baseUrl);
                        request.timeout(5000);
                        htmlDocument = request.get();
                        System.out.println("SSSSSSSSSS");
                        success = true;
                    } catch (Exception e) {
                        System.out.println("SSSSSSSSSS");
                        System.out.println("WWWWWWW " + e.getMessage());
                    }
                    noOfTries += 1;
                }

                Objects.requireNonNull(htmlDocument);
                // The page is read by position: the first matching column, its second descendant
                // div, then the third and fifth "div.col-12" inside it for title and subtitle; an
                // IndexOutOfBounds from a changed layout is caught by the outer catch.
                Element col_8 = Selector.select("div.col-md-8.offset-md-2", htmlDocument).get(0);
                Objects.requireNonNull(col_8);
                Element container = Selector.select("div", col_8).get(1);

                Objects.requireNonNull(container);
                // => STATUS TITLE
                statusTitle = Selector.select("div.col-12", container).get(2).text();
                // => SUBTITLE
                subtitle = Selector.select("div.col-12", container).get(4).text();
                System.out.println("title:::::::::::::::::::::::: : " + statusTitle);
                // Collapses a repeated word that the page can produce in the title.
                if (statusTitle.contains("Junction Junction")) statusTitle = statusTitle.replace("Junction Junction", "Junction");


                // => LIST DATA
                int index = 0;
                // Each "div.well.well-sm" block is one stop; a block that fails to parse is
                // skipped by the inner catch and the loop goes on with the next one.
                for (Element container1 : Selector.select("div.well.well-sm", container)) {
                    try {
                        Objects.requireNonNull(container1);
                        Iterator<Element> iterator = Selector.select("div div div", container1).iterator();

                        HashMap<String, String> map = new HashMap<>();

                        // A first span with class "ind-flash" marks the stop where the train
                        // currently is.
                        String data = Selector.select("span", container1).get(0).attr("class");
                        if (data.equalsIgnoreCase("ind-flash"))  {
                            map.put("isCurStn", "true");
                            scrollPosition = index;
                        } else {
                            map.put("isCurStn", "false");
                        }
                        // Only advances for blocks that reach this line, so the scroll position
                        // counts stops up to the current one.
                        index++;

                        Element element;
                        String td = "";
                        int td_i = 0;
                        // The nested divs are read in order: 1 station name, 2 day and date from
                        // its two spans, 3 arrival, 4 departure, 5 status; any further divs are
                        // ignored.
                        while (iterator.hasNext()) {
                            element = iterator.next();
                            td_i++;
                            if (td_i == 1) {
                                td = element.text();
                                System.out.println(td_i + ": data::::::::::::= td:: " + td.trim());
                                map.put("stnName", td.trim());
                            } else if (td_i == 2) {
                                Objects.requireNonNull(element);
                                td = Selector.select("span", element).get(0).text();
                                String date = Selector.select("span", element).get(1).text();
                                System.out.println(td_i + ": data::::::::::::= td:: " + td.trim());
                                map.put("day", td.trim());
                                map.put("date", date.trim());
                            } else if (td_i == 3) {
                                Objects.requireNonNull(element);
                                td = Selector.select("span", element).text();
                                System.out.println(td_i + ": data::::::::::::= td:: " + td.trim());
                                map.put("arr", td.trim());
                            } else if (td_i == 4) {
                                Objects.requireNonNull(element);
                                td = Selector.select("span", element).text();
                                System.out.println(td_i + ": data::::::::::::= td:: " + td.trim());
                                map.put("dep", td.trim());
                            } else if (td_i == 5) {
                                Objects.requireNonNull(element);
                                td = Selector.select("span", element).text();
                                System.out.println(td_i + ": data::::::::::::= td:: " + td.trim());
                                map.put("status", td.trim());
                            }
                        }
                        // Keys whose div was missing are simply absent from the map.
                        rows.add(map);
                    } catch (Exception e) {
                        System.out.println("data::::::::::::= Exception:: " + e.getMessage());
                    }
                }
                return null;
            } catch (Exception e) {
                // Page could not be loaded or parsed; nothing is shown
            }
            return null;
        }

        /**
         * Runs after doInBackground on the UI thread, so rows, statusTitle and subtitle are fully
         * written by then.
         */
        @Override
        @SuppressLint({"RestrictedApi"})
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);

            loadingIndicator.setVisibility(View.GONE);
            try {

                System.out.println("JSOUP:::::::::::::::::::::::: rd: " + rows.size());
                listCard.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                // With no rows, the result and summary cards are hidden and a message asks the
                // user for another date.
                if (rows.size() > 0) {
                    TimelineAdapter listAdapter = new TimelineAdapter(LiveStatusResult.this, rows, statusTitle, subtitle);
                    listView.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                    // Scrolls so that the current stop sits at the top of the list.
                    listView.smoothScrollToPositionFromTop(scrollPosition, 0);
                    resultCard.setVisibility(View.VISIBLE);
                    statusText.setText(statusTitle);
                    statusText.startAnimation(AnimationUtils.loadAnimation(LiveStatusResult.this, R.anim.grow_from_middle));
                    messageText.setVisibility(View.GONE);
                    summaryCard.setVisibility(View.VISIBLE);
                } else {
                    resultCard.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText("Data not available, please select another date.");
                    summaryCard.setVisibility(View.GONE);
                }
                // The share button stays hidden on this path.
                shareButton.setVisibility(View.GONE);
            } catch (Exception unused) {
            }
        }

        /**
         * Shows the loader and empties the activity's status row lists before the background work
         * starts.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            statusRows.removeAll(statusRows);
            statusRowsGroups.removeAll(statusRowsGroups);

            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the status for the selected date from the stop lists passed in the intent; these
     * fields shadow the activity fields of the same names until onPostExecute copies them over.
     */
    public final class LoadDataAsyncTask extends AsyncTask<String, String, String> {
        /**
         * First holds the raw "delayDep" minutes of the current stop, then the readable text built
         * from it.
         */
        String delayText = "";
        ArrayList<HashMap<String, String>> stopRows = new ArrayList<>();
        int currentStopIndex = 0;
        String currentStationCode = "";
        String departed = "";
        String statusTitle;

        public LoadDataAsyncTask() {
        }

        /**
         * Picks the stop list for the selected date, finds the current stop by code, turns its
         * departure delay into text, and writes a title that depends on where that stop falls in
         * the route.
         */
        @Override
        protected final String doInBackground(String... strArr) {
            // The station database must be created and opened before getStopName is called below.
            stationDatabase.createDatabase();
            stationDatabase.open2();
            int i = 0;
            try {
                // Subtracts one for the disabled heading at spinner position 0; for example a date
                // at position 2 reads dataRows.get(1).
                i = dateList.indexOf(selectedDate) - 1;
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH");
                bundle.putString("Class", "LiveStatusResult - LoadDataAsyncTask");
                bundle.putString("error", trainNumber + " // " + dateList.toString() + " // " + selectedDate + " // " + e.getMessage());

                analytics.logEvent("device_error", bundle);
            }
            // Copies the chosen day's rows into this task's own list.
            stopRows.addAll(dataRows.get(i));
            currentStationCode = dataVariables.get(i).get("curStn").trim();
            departed = dataVariables.get(i).get("departed");
            // The first row whose trimmed "stnCode" matches case-insensitively becomes the current
            // stop; with no match the index stays 0.
            for (int aa = 0; aa < stopRows.size(); aa++) {
                if (stopRows.get(aa).get("stnCode").trim().equalsIgnoreCase(currentStationCode)) {
                    currentStopIndex = aa;
                    break;
                }
            }
            // "delayDep" is a whole number of minutes, negative when the train is early.
            delayText = stopRows.get(currentStopIndex).get("delayDep").trim();
            String str;
            // "0" reads "No Delay"; otherwise the minutes are split into zero-padded hours and
            // minutes.
            if (delayText.equalsIgnoreCase("0")) {
                str = "No Delay";
            } else {
                String str2;
                StringBuilder sb;
                // Early case: "-75" becomes 75, so 01 hours and 15 minutes, giving "01 hours 15
                // minutes early".
                if (delayText.contains("-")) {
                    delayText = delayText.replace("-", "");
                    int parseInt = Integer.parseInt(delayText);
                    int i3 = parseInt / 60;
                    int i4 = parseInt % 60;
                    String valueOf = String.valueOf(i3);
                    String valueOf2 = String.valueOf(i4);
                    if (i3 < 10) {
                        valueOf = "0" + valueOf;
                    }
                    if (i4 < 10) {
                        valueOf2 = "0" + valueOf2;
                    }
                    // An hours part of "00" is left out, so "-5" gives "05 minutes early".
                    if (valueOf.equalsIgnoreCase("00")) {
                        sb = new StringBuilder();
                    } else {
                        sb = new StringBuilder();
                        sb.append(valueOf);
                        sb.append(" hours ");
                    }
                    str2 = sb.append(valueOf2).append(" minutes early").toString();
                } else {
                    // Late case: "130" gives 2 hours and 10 minutes, so "02 hours 10 minutes";
                    // "45" gives "45 minutes".
                    int parseInt2 = Integer.parseInt(delayText);
                    int i7 = parseInt2 / 60;
                    int i8 = parseInt2 % 60;
                    String valueOf3 = String.valueOf(i7);
                    String valueOf4 = String.valueOf(i8);
                    if (i7 < 10) {

                        valueOf3 = "0" + valueOf3;
                    }
                    if (i8 < 10) {

                        valueOf4 = "0" + valueOf4;
                    }
                    if (valueOf3.equalsIgnoreCase("00")) {
                        sb = new StringBuilder();
                    } else {
                        sb = new StringBuilder();
                        sb.append(valueOf3);
                        sb.append(" hours ");
                    }
                    str2 = sb.append(valueOf4).append(" minutes").toString();
                }
                str = str2;
            }
            delayText = str;
            // Index 0 reads "Not Started", the last stop uses its actual arrival, and any stop
            // between uses departure or arrival depending on the "departed" flag.
            if (currentStopIndex == 0) {

                statusTitle = "Not Started";
            } else if (currentStopIndex == stopRows.size() - 1) {
                // If the station name lookup throws, the title falls back to the station code
                // alone.
                try {
                    statusTitle = "Reached " + stationDatabase.getStopName(currentStationCode) + " - " + currentStationCode + " at " + stopRows.get(currentStopIndex).get("actArr").trim() + "\nDelay: " + delayText;

                } catch (Exception e) {
                    statusTitle = "Reached " + currentStationCode + " at " + stopRows.get(currentStopIndex).get("actArr").trim() + "\nDelay: " + delayText;
                }
            } else {
                // Only the exact text "true", ignoring case, counts as departed.
                if (departed.equalsIgnoreCase("true")) {
                    try {
                        statusTitle = "Departed " + stationDatabase.getStopName(currentStationCode) + " - " + currentStationCode + " at " + stopRows.get(currentStopIndex).get("actDep").trim() + "\nDelay: " + delayText;
                    } catch (Exception e) {
                        statusTitle = "Departed " + currentStationCode + " at " + stopRows.get(currentStopIndex).get("actDep").trim() + "\nDelay: " + delayText;
                    }
                } else {
                    try {
                        statusTitle = "Reached " + stationDatabase.getStopName(currentStationCode) + " - " + currentStationCode + " at " + stopRows.get(currentStopIndex).get("actArr").trim() + "\nDelay: " + delayText;

                    } catch (Exception e) {
                        statusTitle = "Reached " + currentStationCode + " at " + stopRows.get(currentStopIndex).get("actArr").trim() + "\nDelay: " + delayText;
                    }
                }
            }
            return null;
        }

        /**
         * Publishes this task's results to the activity fields first, so the activity holds the
         * latest stop list, index and title.
         */
        @Override
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            LiveStatusResult.this.stopRows.clear();
            LiveStatusResult.this.stopRows.addAll(stopRows);
            LiveStatusResult.this.currentStopIndex = currentStopIndex;
            LiveStatusResult.this.statusTitle = statusTitle;
            listCard.setVisibility(View.VISIBLE);
            // The route adapter gets the current stop index so that it can mark that row.
            BaseAdapter listAdapter = new RouteTimelineAdapter(LiveStatusResult.this, stopRows, currentStopIndex);
            listView.setAdapter(listAdapter);
            listView.setVisibility(View.VISIBLE);
            listAdapter.notifyDataSetChanged();
            listView.smoothScrollToPositionFromTop(currentStopIndex, 0);
            resultCard.setVisibility(View.VISIBLE);
            statusText.setText(statusTitle);
            statusText.startAnimation(AnimationUtils.loadAnimation(LiveStatusResult.this, R.anim.grow_from_middle));
            messageText.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
        }

        /**
         * Hides the summary card and shows the loader while the task runs.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            summaryCard.setVisibility(View.GONE);
            // Resets this task's state so that it starts from the first stop with a placeholder
            // title.
            stopRows.clear();
            currentStopIndex = 0;
            statusTitle = "-";
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }
}
