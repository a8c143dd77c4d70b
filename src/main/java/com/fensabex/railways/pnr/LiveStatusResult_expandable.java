/*
 * Shows a train's live running status for a chosen journey date as an expandable list of stops,
 * with a bottom sheet, a banner ad, a six-date picker and screenshot sharing. onCreate wires the
 * views, builds the six dates, opens the local rail database and loads service URLs and header
 * values from shared preferences. It then calls parseRunningDays, which turns the train's stored
 * weekday string into runningDays and calls checkNetworkAndFetch to send the route request.
 * parseScheduleResponse and parseStationsResponse each turn a route reply into the shared
 * stopsArray, attach a new list adapter and call fetchLiveStatus, which picks one of three status
 * services by a preference value. While the screen is resumed, a handler runnable calls
 * fetchLiveStatus again every refreshInterval milliseconds, and onPause cancels it.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.rail.data.RailDataAdapter;
import network.ApiRequest;
import app.ui.ViewHelpersKt;
import adapters.ExpandableStationAdapter;
import analytics.InterstitialAdHelper;
import analytics.TrainTimeUtils;
import utils.AppUtils;
import ads.AdRequestFactory;

/**
 * Screen showing a train's live running status as an expandable stop list with a bottom sheet. It
 * offers a choice among six dates, timed and manual refresh, and screenshot sharing. The
 * "train_no" and "train_name" extras identify the train. Service URLs and header values come from
 * the "com.fensabex.railways.pnr_1" preferences.
 */
public class LiveStatusResult_expandable extends AppCompatActivity {

    // ── UI VIEWS ──────────────────────────────────────────────────────────────
    TextView trainNameText, stationNameText, arrivalText, departureText, haltText,
             dayCountText, distanceText, scheduleText, platformText, delayText,
             headerText, statusText, coachText, dateText, messageText;
    LinearLayout stopListLayout, infoLayout, dateSelectLayout;
    // Header views that only the live-status callbacks fill.
    TextView sourceNameText, destinationNameText, delayStatusText, distanceTimeText;
    View statusHeaderLayout, placeholderLayout;
    /**
     * Tapping feedbackLayout opens the feedback form, and tapping shareLayout starts a screenshot
     * share. Both listeners are set in onCreate.
     */
    private LinearLayout feedbackLayout, shareLayout;
    /**
     * Progress display only: onCreate disables it and makes it not focusable in touch mode, so the
     * user cannot drag it.
     */
    SeekBar seekBar;
    FloatingActionButton refreshButton;
    ExpandableListView stopListView;
    /**
     * Loaded from rotate_animation in onCreate and restarted on the refresh button for each manual
     * refresh.
     */
    Animation refreshAnimation;
    /**
     * Spinner that onCreate's catch block hides when setup fails.
     */
    AVLoadingIndicatorView loadingIndicator;
    LinearLayout sheetToggle;
    /**
     * Sheet states 3 and 4 are used throughout. Every change to 3 darkens rootLayout's background,
     * and every change to 4 clears it, either directly or through the sheet callback.
     */
    BottomSheetBehavior sheetBehavior;
    CoordinatorLayout rootLayout;

    /**
     * Obtained in onCreate before the setup block, so the catch can log a device_error event with
     * it.
     */
    private FirebaseAnalytics analytics;
    /**
     * Holds the banner AdView, which is created in code rather than inflated.
     */
    private FrameLayout adContainer;

    /**
     * Text selector: "1", "2" and "3" choose among the three status requests in fetchLiveStatus.
     * fetchLiveStatus rereads it from the "livestatus_exp_new" preference before each request,
     * using "2" when the key is absent, so this initial value is replaced before any request.
     */
    private String liveStatusMode = "3";

    // ── CONSTANTS & STATE ─────────────────────────────────────────────────────
    SharedPreferences prefs;
    public static final int INITIAL_STATE = 0;

    /**
     * Local rail database. onCreate creates and opens it before parseRunningDays asks it for the
     * train's weekday string.
     */
    RailDataAdapter database = null;

    /**
     * Comes from the "train_no" extra and goes into every request URL or body as well as the
     * toolbar title.
     */
    String trainNumber = "";
    /**
     * Mode "1" endpoint, read from the "livestatus_mmt_url" preference in onCreate.
     */
    String mmtStatusUrl = "";
    String trainName = "";
    /**
     * Journey date in dd-MM-yyyy form. onCreate sets it to today, and on a first load
     * buildDateParam may move it back to the train's latest running day before converting it for a
     * service.
     */
    String selectedDate = "";
    /**
     * Text shown in dateText: "Today", "Yesterday" or a dd-MM-yyyy date string.
     */
    String selectedDateLabel = "";
    /**
     * Six dd-MM-yyyy strings in a fixed order: today, one to four days back at indices 1 to 4, and
     * tomorrow at index 5. buildDateParam relies on index n being today minus n days for n up to
     * 4, and the date dialog reads all six indices.
     */
    ArrayList<String> dateList = new ArrayList<>();
    /**
     * Reset to 0 by each branch of fetchLiveStatus before its request goes out.
     */
    int dayIndex = 0;
    /**
     * Stop list shared with stationAdapter. Each parse method replaces it with a new array of stop
     * objects, while normalizeStops edits the existing objects in place and then calls the
     * adapter's update.
     */
    JSONArray stopsArray = new JSONArray();
    /**
     * Weekday map from the keys Mon to Sun to booleans, or an empty object when the database
     * string is not seven characters. buildDateParam only steps back to a running day when the
     * selected weekday is present as a key and mapped to false.
     */
    JSONObject runningDays = new JSONObject();
    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper and
     * refreshRunnable runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Recreated on each onResume and removed in onPause, so at most one refresh loop is pending.
     */
    Runnable refreshRunnable;
    /**
     * Milliseconds between timed refreshes, used both for the first delay after onResume and for
     * each repost.
     */
    int refreshInterval = 5000;
    /**
     * Changed only through clearFirstLoad. fetchLiveStatus takes its own boolean parameter rather
     * than reading this field.
     */
    Boolean isFirstLoad = Boolean.TRUE;
    /**
     * Marker written into each intermediate entry as CheckLiveTrainStatus. It is "false" until the
     * current station code is met, then "true" in parseScheduleResponse or the intermediate's
     * index as text in parseStationsResponse. Once set, it carries on to all later entries of the
     * same reply.
     */
    String currentStationFlag = "false";
    /**
     * Compared case-insensitively with every stop and intermediate station code in both parse
     * methods.
     */
    private String currentStationCode = "";
    /**
     * Service settings loaded from preferences in onCreate. apiKey becomes the apikey header of
     * the route request, affiliateCode and channelCode fill the trackingParams objects, and the
     * URL fields pick the endpoints.
     */
    private String apiKey;
    private String affiliateCode;
    private String channelCode;
    private String cnfRouteUrl;
    private String mmtRouteUrl;
    private String cnfStatusUrl;

    // ── ADAPTER ───────────────────────────────────────────────────────────────
    ExpandableStationAdapter stationAdapter;

    // ── ADS ───────────────────────────────────────────────────────────────────
    AdView adView;

    // ══════════════════════════════════════════════════════════════════════════
    // LIVE STATUS FETCH
    // ══════════════════════════════════════════════════════════════════════════
    final void fetchLiveStatus(boolean isFirstLoad) {

        // The mode is reread on every call, so a changed preference takes effect on the next
        // refresh without restarting the screen. A value other than "1", "2" or "3" matches no
        // branch, and no request is sent.
        liveStatusMode = prefs.getString("livestatus_exp_new", "2");
        System.out.print("  --  Print livestatus_exp_new  --  "+liveStatusMode);

        // Mode "2" sends a query-string request to cnfStatusUrl with the train number as trainno
        // and the date in dd-MM-yyyy form as doj. Its reply goes to LiveStatusCallback.
        if (liveStatusMode.equalsIgnoreCase("2")) {

            // CNF MODE
            dayIndex = 0;

            // isFirstLoad is passed through, so only a fetch that follows a route build may move
            // the date to a running day. Timed and manual refreshes pass false and keep the user's
            // chosen date.
            String doj = buildDateParam( "cnf",isFirstLoad);

            // For train N and date D the URL is cnfStatusUrl followed by "?trainno=N&doj=D". The
            // values are appended as they are.
            String cnfStatusApiUrl = cnfStatusUrl +
                    "?trainno=" +
                    trainNumber +
                    "&doj=" +
                    doj;

            System.out.println( "URL =====>>> " + cnfStatusApiUrl);

            ApiRequest.ApiRequestBuilder requestBuilder =
                    new ApiRequest.ApiRequestBuilder<>(
                            cnfStatusApiUrl
                    );

            // Asks ApiRequest for up to 3 retries of this request.
            requestBuilder.setRetries(
                    3
            );

            // execute hands the reply to the callback built with this activity. The reply arrives
            // later, so nothing after this call in the method can see it.
            new ApiRequest<>(
                    requestBuilder
            ).execute(
                    new LiveStatusCallback(
                            this
                    )
            );

        }
        else if (liveStatusMode.equalsIgnoreCase("1")) {

            // Mode "1" sends a JSON body to mmtStatusUrl, and its reply goes to
            // LiveStatusCallback2. Only this branch also resets currentStationFlag to "false".
            dayIndex = 0;
            currentStationFlag = "false";

            // The "cnf" form keeps dd-MM-yyyy, so dateOfJourney carries the date as selectedDate
            // holds it.
            String doj = buildDateParam("cnf", isFirstLoad);

            // Body shape: dateOfJourney, an empty stationCode, trainNumber, and a nested
            // trackingParams object holding channelCode and affiliateCode.
            JSONObject requestData = new JSONObject();

            // A JSONException only stops filling the body. The request is still sent with whatever
            // keys were put before the failure.
            try {
                requestData.put(
                        "dateOfJourney",
                        doj
                );

                requestData.put(
                        "stationCode",
                        ""
                );

                requestData.put(
                        "trainNumber",
                        trainNumber
                );

                JSONObject tracking = new JSONObject();

                tracking.put(
                        "channelCode",
                        channelCode
                );

                tracking.put(
                        "affiliateCode",
                        affiliateCode
                );

                requestData.put(
                        "trackingParams",
                        tracking
                );

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = mmtStatusUrl;

            ApiRequest.RequestBuilder postBuilder =
                    new ApiRequest.RequestBuilder<>(
                            url
                    );

            // Uses method code 3 with the JSON body, as the route request in checkNetworkAndFetch
            // does. This status request adds no header.
            postBuilder.setMethod(
                    3
            );

            postBuilder.setBody(
                    requestData
            );

            new ApiRequest<>(
                    postBuilder
            ).execute(
                    new LiveStatusCallback2(
                            this
                    )
            );

        }
        else if(liveStatusMode.equalsIgnoreCase("3")){

            // Mode "3" sends a query-string request with the train number as trainNo and a
            // yyyyMMdd date as doj. Its reply goes to LiveStatusListener.
            dayIndex = 0;

            // The "bus" form reorders the dd-MM-yyyy date into yyyyMMdd.
            String doj = buildDateParam( "bus",isFirstLoad);

            // This base URL is read from the "live_status_red_url" preference on every call rather
            // than in onCreate. When the key is absent, the URL consists of the query string
            // alone.
            String ixStatusApiUrl = prefs.getString(
                            "live_status_red_url",
                            ""
                    )
                    + "?trainNo="
                    + trainNumber
                    + "&doj="
                    + doj;

            ApiRequest.ApiRequestBuilder requestBuilder =
                    new ApiRequest.ApiRequestBuilder<>(
                            ixStatusApiUrl
                    );

            requestBuilder.setRetries(
                    3
            );

            new ApiRequest<>(
                    requestBuilder
            ).execute(
                    new LiveStatusListener(
                            this
                    )
            );

        }

    }

    // ══════════════════════════════════════════════════════════════════════════
    // SHARE FILE
    // ══════════════════════════════════════════════════════════════════════════
    private void shareFile(File file) {

        // The authority must match a FileProvider declared in the app manifest, or getUriForFile
        // throws IllegalArgumentException. It also throws when the file lies outside the paths
        // configured for that provider.
        Uri fileuri = FileProvider.getUriForFile(
                this,
                "com.fensabex.railways.pnr.provider",
                file
        );

        Intent intent = new Intent();

        intent.setAction(
                Intent.ACTION_SEND
        );

        intent.setType(
                "image/*"
        );

        // Adds a promotional caption ending in a store link built from getPackageName(). Receiving
        // apps may show this text with the image or drop it.
        intent.putExtra(
                Intent.EXTRA_TEXT,
                "Here is Your PNR details shared via Indian Railway "
                        + "TImeTable App Download from Below link "
                        + "https://play.google.com/store/apps/details?id="
                        + getPackageName()
        );

        intent.putExtra(
                Intent.EXTRA_STREAM,
                fileuri
        );

        // The file is in app-specific external storage, so the receiving app can open the content
        // URI only with this read grant.
        intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
        );

        try {

            // The chooser asks the user every time instead of going straight to a default app.
            startActivity(
                    Intent.createChooser(
                            intent,
                            "Share With"
                    )
            );

        } catch (ActivityNotFoundException e) {

            // ActivityNotFoundException means nothing can take the share, so the user gets a short
            // toast instead of a crash.
            Toast.makeText(
                    this,
                    "No App Available",
                    Toast.LENGTH_SHORT
            ).show();

        }

    }
    /**
     * Static helper that takes the activity explicitly. It requests cnfRouteUrl with the train
     * number as trainNo, asks for 3 retries, and hands the reply to DaysOfRunCallback. It reads
     * fields that onCreate loads from preferences and extras, so it must run after them.
     */
    static void loadDaysOfRun(
            LiveStatusResult_expandable activity
    ) {

        String url =
                activity.cnfRouteUrl +
                        "?trainNo=" +
                        activity.trainNumber;

        ApiRequest.ApiRequestBuilder requestBuilder =
                new ApiRequest.ApiRequestBuilder<>(
                        url
                );

        requestBuilder.setRetries(
                3
        );

        new ApiRequest<>(
                requestBuilder
        ).execute(
                new DaysOfRunCallback(
                        activity
                )
        );

    }

    /**
     * Turns an ISO local date-time of the form yyyy-MM-ddTHH:mm:ss into "Today", "Yesterday" or
     * "Tomorrow" relative to the device's current date. For any other date it returns a "dd MMM"
     * day-and-month label. The text must parse as ISO_LOCAL_DATE_TIME, or the parse throws
     * DateTimeParseException before any label is chosen.
     */
    static String dayLabel(
            LiveStatusResult_expandable activity,
            String dateTimeText
    ) {

        Objects.requireNonNull(
                activity
        );

        java.time.LocalDateTime dateTimeConstant = java.time.LocalDateTime.MIN;

        java.time.format.DateTimeFormatter patternFormatter =
                java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME;

        ViewHelpersKt.requireNonNullWithMessage(
                patternFormatter,
                "formatter"
        );

        // The parse runs before any comparison, so even a value that will be labelled Today must
        // be a complete, valid date-time.
        java.time.LocalDateTime parsedDate =
                patternFormatter.parse(
                        dateTimeText,
                        java.time.LocalDateTime::from
                );

        // The first ten characters, which are the yyyy-MM-dd part, are compared as text against
        // the same form of today, tomorrow and yesterday built below.
        String datePart =
                dateTimeText.substring(
                        0,
                        10
                );

        java.time.format.DateTimeFormatterBuilder patternBuilder =
                new java.time.format.DateTimeFormatterBuilder();

        patternBuilder.appendPattern(
                "yyyy-MM-dd"
        );

        java.time.format.DateTimeFormatter isoFormatter =
                patternBuilder.toFormatter();

        patternBuilder =
                new java.time.format.DateTimeFormatterBuilder();

        patternBuilder.appendPattern(
                "dd MMM"
        );

        // toFormatter uses the default locale, so the MMM month name in the fallback label follows
        // the device language.
        java.time.format.DateTimeFormatter displayFormatter =
                patternBuilder.toFormatter();

        // LocalDate.now() reads the system clock in the default time zone. plusDays then crosses
        // month and year ends correctly, which a text-based calculation would not.
        java.time.LocalDate mainInstance =
                java.time.LocalDate.now();

        String todayDate =
                mainInstance.format(
                        isoFormatter
                );

        java.time.LocalDate tomorrowDate =
                mainInstance.plusDays(1L);

        String tomorrow =
                tomorrowDate.format(
                        isoFormatter
                );

        java.time.LocalDate yesterdayDate =
                mainInstance.plusDays(-1L);

        String yesterday =
                yesterdayDate.format(
                        isoFormatter
                );

        String label;

        // Checks run in the order today, yesterday, tomorrow. The three dates differ, so at most
        // one can match, and anything else falls through to the formatted day and month.
        if (
                datePart.equalsIgnoreCase(
                        todayDate
                )
        ) {

            label = "Today";

        }
        else if (
                datePart.equalsIgnoreCase(
                        yesterday
                )
        ) {

            label = "Yesterday";

        }
        else if (
                datePart.equalsIgnoreCase(
                        tomorrow
                )
        ) {

            label = "Tomorrow";

        }
        else {

            Objects.requireNonNull(
                    parsedDate
            );

            label =
                    displayFormatter.format(
                            parsedDate
                    );

        }

        return label;

    }

    // ══════════════════════════════════════════════════════════════════════════
    // NETWORK CHECK
    // ══════════════════════════════════════════════════════════════════════════
    @SuppressLint("NewApi")
    public final void checkNetworkAndFetch() {

        // Stays false when no ConnectivityManager is returned, which leads to the offline dialog.
        boolean connected = false;

        ConnectivityManager cm =
                (ConnectivityManager)
                        getSystemService(
                                CONNECTIVITY_SERVICE
                        );

        if (cm != null) {

            // Only the mobile and Wi-Fi network types are queried. getNetworkInfo returns null for
            // a type the device lacks, hence the null checks. Any other kind of link counts as
            // offline here.
            NetworkInfo mobileNetwork =
                    cm.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE
                    );

            NetworkInfo wifiNetwork =
                    cm.getNetworkInfo(
                            ConnectivityManager.TYPE_WIFI
                    );

            boolean mobileConnected =
                    mobileNetwork != null &&
                            mobileNetwork.isConnected();

            boolean wifiConnected =
                    wifiNetwork != null &&
                            wifiNetwork.isConnected();

            // Either transport being connected is enough to send the route request.
            connected =
                    mobileConnected || wifiConnected;

        }

        if (!connected) {

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);

            // The dialog cannot be cancelled, so the user must pick a button. "Yes" runs this
            // method again, which shows a fresh dialog if the device is still offline. "No"
            // finishes the activity.
            builder.setMessage(
                    getResources().getString(
                            R.string.no_internet
                    )
            ).setCancelable(false)

                    .setPositiveButton(
                            "Yes",
                            (dialog, id) -> {

                                checkNetworkAndFetch();

                            }
                    )

                    .setNegativeButton(
                            "No",
                            (dialog, id) -> {

                                finish();

                            }
                    );

            AlertDialog alertDialog =
                    builder.create();

            alertDialog.show();

        } else {

            // The route request body has the same shape as the mode "1" status body, but
            // dateOfJourney is left empty because this request is not tied to a chosen date.
            JSONObject requestData =
                    new JSONObject();

            try {
                requestData.put(
                        "dateOfJourney",
                        ""
                );

                requestData.put(
                        "stationCode",
                        ""
                );

                requestData.put(
                        "trainNumber",
                        trainNumber
                );

                JSONObject tracking =
                        new JSONObject();

                tracking.put(
                        "channelCode",
                        channelCode
                );

                tracking.put(
                        "affiliateCode",
                        affiliateCode
                );

                requestData.put(
                        "trackingParams",
                        tracking
                );

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // mmtRouteUrl comes from the "link_mmt_getRoute" preference. This is the one request
            // in this class that adds the apikey header read from "header_ak".
            String url = this.mmtRouteUrl;

            ApiRequest.RequestBuilder postBuilder =
                    new ApiRequest.RequestBuilder<>(
                            url
                    );

            postBuilder.setMethod(
                    3
            );

            postBuilder.addHeader(
                    "apikey",
                    apiKey
            );

            postBuilder.setBody(
                    requestData
            );

            // DaysOfRunRetryCallback receives the reply asynchronously after this method has
            // returned.
            new ApiRequest<>(
                    postBuilder
            ).execute(
                    new DaysOfRunRetryCallback(
                            this
                    )
            );

        }

    }

    /**
     * Builds the screen in a fixed order: views and listeners, the bottom sheet, the banner ad,
     * the six dates, the database, then extras and preferences, and finally parseRunningDays,
     * which starts the network chain. The dates must exist before any fetch, because
     * buildDateParam parses selectedDate and may index dateList.
     */
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Every findViewById below depends on this layout; the casts assume each id has the view
        // type named in the cast.
        setContentView(
                R.layout.r_livestatus_expandable
        );

        this.sheetToggle =
                (LinearLayout) findViewById(
                        R.id.bottom_sheet_toggle
                );

        this.rootLayout =
                (CoordinatorLayout) findViewById(
                        R.id.rootLayout
                );

        this.stopListLayout =
                (LinearLayout) findViewById(
                        R.id.stopListLayout
                );

        this.arrivalText =
                (TextView) findViewById(
                        R.id.arrival_text
                );

        this.distanceText =
                (TextView) findViewById(
                        R.id.distance_text
                );

        this.dayCountText =
                (TextView) findViewById(
                        R.id.day_count_number_text
                );

        this.departureText =
                (TextView) findViewById(
                        R.id.departure_text
                );

        this.haltText =
                (TextView) findViewById(
                        R.id.halt_text
                );

        this.statusText =
                (TextView) findViewById(
                        R.id.status_text
                );

        this.shareLayout =
                (LinearLayout) findViewById(
                        R.id.share_layout
                );

        this.coachText =
                (TextView) findViewById(
                        R.id.coachText
                );

        this.dateSelectLayout =
                (LinearLayout) findViewById(
                        R.id.dateSelectLayout
                );

        this.headerText =
                (TextView) findViewById(
                        R.id.headerText
                );

        this.infoLayout =
                (LinearLayout) findViewById(
                        R.id.infoLayout
                );

        this.feedbackLayout =
                (LinearLayout) findViewById(
                        R.id.feedback_layout
                );

        this.delayText =
                (TextView) findViewById(
                        R.id.delayText
                );

        this.platformText =
                (TextView) findViewById(
                        R.id.platform_text
                );

        this.scheduleText =
                (TextView) findViewById(
                        R.id.scheduleText
                );

        this.stationNameText =
                (TextView) findViewById(
                        R.id.station_name
                );

        this.trainNameText =
                (TextView) findViewById(
                        R.id.train_name_text
                );
        this.sourceNameText = (TextView) findViewById(R.id.source_name_text);
        this.destinationNameText = (TextView) findViewById(R.id.destination_name_text);
        this.delayStatusText = (TextView) findViewById(R.id.delay_status_text);
        this.distanceTimeText = (TextView) findViewById(R.id.distance_time_text);
        this.statusHeaderLayout = findViewById(R.id.status_header_layout);
        this.placeholderLayout = findViewById(R.id.placeholder_layout);

        // BottomSheetBehavior.from throws IllegalArgumentException unless bottom_sheet_layout is a
        // direct child of a CoordinatorLayout and carries a BottomSheetBehavior.
        BottomSheetBehavior behavior =
                BottomSheetBehavior.from(
                        (LinearLayout) findViewById(
                                R.id.bottom_sheet_layout
                        )
                );

        this.sheetBehavior =
                behavior;

        behavior.isFitToContents();

        // The half-expanded height is set to 90% of the parent's height.
        this.sheetBehavior.setHalfExpandedRatio(
                0.9f
        );

        this.feedbackLayout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public final void onClick(
                            View view
                    ) {

                        // Opens the Form screen with the extra "title_no" set to "3".
                        Intent feedbackIntent =
                                new Intent(
                                        LiveStatusResult_expandable.this,
                                        Form.class
                                );

                        feedbackIntent.putExtra(
                                "title_no",
                                "3"
                        );

                        startActivity(
                                feedbackIntent
                        );

                    }

                }
        );

        this.shareLayout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public final void onClick(
                            View view
                    ) {

                        // The screenshot is taken only when TrainTimeUtils.checkStoragePermission
                        // returns true. Otherwise the tap does nothing further in this listener.
                        if (
                                TrainTimeUtils.checkStoragePermission(
                                        LiveStatusResult_expandable.this
                                )
                        ) {

                            // The decor view covers the whole window, so the image includes the
                            // toolbar, the list and the sheet as currently drawn.
                            shareScreenshot(
                                    LiveStatusResult_expandable.this,
                                    LiveStatusResult_expandable.this
                                            .getWindow()
                                            .getDecorView()
                            );

                        }

                    }

                }
        );

        this.sheetToggle.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public final void onClick(
                            View view
                    ) {

                        // Toggles the sheet. From any state other than 3, it darkens the root
                        // background and moves the sheet to 3. From 3, it clears the background
                        // and moves the sheet to 4.
                        if (
                                sheetBehavior.getState() != 3
                        ) {

                            LiveStatusResult_expandable.this
                                    .rootLayout.setBackground(

                                            getResources().getDrawable(
                                                    R.color.transparent_dark
                                            )

                                    );

                            LiveStatusResult_expandable.this.sheetBehavior.setState(
                                    3
                            );

                        } else {

                            LiveStatusResult_expandable.this
                                    .rootLayout.setBackground(

                                            getResources().getDrawable(
                                                    android.R.color.transparent
                                            )

                                    );

                            LiveStatusResult_expandable.this.sheetBehavior.setState(
                                    4
                            );

                        }

                    }

                }
        );

        // Keeps the background in step with sheet moves that the toggle did not cause, such as
        // drags. State 4 gets a transparent background; every other state, including dragging and
        // settling, gets transparent_dark.
        this.sheetBehavior.addBottomSheetCallback(
                new BottomSheetBehavior.BottomSheetCallback() {

                    @Override
                    public final void onSlide(
                            View view,
                            float f
                    ) {
                    }

                    @Override
                    public final void onStateChanged(
                            View view,
                            int newState
                    ) {

                        System.out.println(
                                "sheetBehavior::::: CHECK- "
                                        + newState
                        );

                        if (newState == 4) {

                            LiveStatusResult_expandable.this
                                    .rootLayout.setBackground(

                                            getResources().getDrawable(
                                                    android.R.color.transparent
                                            )

                                    );

                        } else {

                            LiveStatusResult_expandable.this
                                    .rootLayout.setBackground(

                                            getResources().getDrawable(
                                                    R.color.transparent_dark
                                            )

                                    );

                        }

                    }

                }
        );

        this.seekBar =
                (SeekBar) findViewById(
                        R.id.journey_seek
                );

        // Together with setFocusableInTouchMode(false) below, this leaves the seek bar purely as a
        // journey progress display.
        this.seekBar.setEnabled(
                false
        );

        this.adContainer =
                (FrameLayout) findViewById(
                        R.id.ad_container
                );

        // The banner is created in code, takes its unit id from the banner_ad_unit_id string
        // resource, and is added to ad_container.
        AdView bannerAdView =
                new AdView(
                        this
                );

        this.adView =
                bannerAdView;

        bannerAdView.setAdUnitId(
                getString(
                        R.string.banner_ad_unit_id
                )
        );

        this.adContainer.addView(
                this.adView
        );

        AdRequest adRequest =
                AdRequestFactory.buildAdRequest(
                        this.adView,
                        393216
                );

        // The banner width in dp is widthPixels / density. For example, 1080 px at density 2.625
        // gives 411 after the int cast, and that width sizes the anchored adaptive banner for the
        // current orientation.
        DisplayMetrics displayMetrics =
                AppUtils.getDisplayMetrics(
                        getWindowManager().getDefaultDisplay()
                );

        AdSize adSize =
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        this,
                        (int) (displayMetrics.widthPixels
                                / displayMetrics.density)
                );

        // The size is set before loadAd, because an AdView needs its size before it loads.
        this.adView.setAdSize(
                adSize
        );

        this.adView.loadAd(
                adRequest
        );

        this.seekBar.setFocusableInTouchMode(
                false
        );

        new AdRequest.Builder().build();

        this.analytics =
                FirebaseAnalytics.getInstance(
                        this
                );

        this.loadingIndicator =
                (AVLoadingIndicatorView) findViewById(
                        R.id.avi
                );

        this.messageText =
                (TextView) findViewById(
                        R.id.message
                );

        this.dateText =
                (TextView) findViewById(
                        R.id.stop_day_text
                );

        this.stopListView =
                (ExpandableListView) findViewById(
                        R.id.listView
                );

        // Any touch on the list while the sheet is in state 3 clears the background and moves the
        // sheet to 4.
        this.stopListView.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public final boolean onTouch(
                            View v,
                            MotionEvent motionEvent
                    ) {

                        if (
                                LiveStatusResult_expandable.this
                                        .sheetBehavior.getState() == 3
                        ) {

                            LiveStatusResult_expandable.this
                                    .rootLayout.setBackground(

                                            getResources().getDrawable(
                                                    android.R.color.transparent
                                            )

                                    );

                            LiveStatusResult_expandable.this
                                    .sheetBehavior.setState(
                                            4
                                    );

                        }

                        // Returning false leaves the event to the list, so scrolling and group
                        // expansion still work after the sheet collapses.
                        return false;

                    }

                }
        );

        this.refreshButton =
                (FloatingActionButton) findViewById(
                        R.id.refresh_button
                );

        this.refreshAnimation =
                AnimationUtils.loadAnimation(
                        this,
                        R.anim.rotate_animation
                );

        this.refreshButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public final void onClick(
                            View view
                    ) {

                        // Manual refresh: spins the button, shows a toast and calls
                        // fetchLiveStatus(false), so the chosen date is kept.
                        LiveStatusResult_expandable.this
                                .refreshButton.startAnimation(

                                        LiveStatusResult_expandable.this
                                                .refreshAnimation
                                );

                        Toast.makeText(

                                        LiveStatusResult_expandable.this,
                                        "Refreshing",
                                        Toast.LENGTH_SHORT
                                )

                                .show();

                        LiveStatusResult_expandable.this
                                .fetchLiveStatus(false);

                    }

                }
        );

        this.dateSelectLayout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public final void onClick(
                            View view
                    ) {

                        final LiveStatusResult_expandable activity =
                                LiveStatusResult_expandable.this;

                        int initialState =
                                INITIAL_STATE;

                        Objects.requireNonNull(
                                activity
                        );

                        // Each tap builds a new BottomSheetDialog from r_date_select_exp. The six
                        // option rows get listener objects that take the activity and the dialog,
                        // and mybottom gets one that takes only the dialog.
                        BottomSheetDialog bottomSheetDialog =
                                new BottomSheetDialog(
                                        activity
                                );

                        bottomSheetDialog.setContentView(
                                R.layout.r_date_select_exp
                        );

                        // Rows rb_1 to rb_6 pair with dateList indices 0 to 5: today, one to four
                        // days back, and tomorrow last.
                        LinearLayout todayOption =
                                (LinearLayout) bottomSheetDialog
                                        .findViewById(
                                                R.id.date_today_rb_1
                                        );

                        LinearLayout yesterdayOption =
                                (LinearLayout) bottomSheetDialog
                                        .findViewById(
                                                R.id.date_today_rb_2
                                        );

                        LinearLayout twoDaysAgoOption =
                                (LinearLayout) bottomSheetDialog
                                        .findViewById(
                                                R.id.date_today_rb_3
                                        );

                        LinearLayout threeDaysAgoOption =
                                (LinearLayout) bottomSheetDialog
                                        .findViewById(
                                                R.id.date_today_rb_4
                                        );

                        LinearLayout fourDaysAgoOption =
                                (LinearLayout) bottomSheetDialog
                                        .findViewById(
                                                R.id.date_today_rb_5
                                        );

                        LinearLayout tomorrowOption =
                                (LinearLayout) bottomSheetDialog
                                        .findViewById(
                                                R.id.date_today_rb_6
                                        );

                        todayOption.setOnClickListener(
                                new TodayFilterClickListener(
                                        activity,
                                        bottomSheetDialog
                                )
                        );

                        yesterdayOption.setOnClickListener(
                                new YesterdayClickListener(
                                        activity,
                                        bottomSheetDialog
                                )
                        );

                        twoDaysAgoOption.setOnClickListener(
                                new DayTwoAgoClickListener(
                                        activity,
                                        bottomSheetDialog
                                )
                        );

                        threeDaysAgoOption.setOnClickListener(
                                new DayThreeAgoClickListener(
                                        activity,
                                        bottomSheetDialog
                                )
                        );

                        fourDaysAgoOption.setOnClickListener(
                                new DayFourAgoClickListener(
                                        activity,
                                        bottomSheetDialog
                                )
                        );

                        tomorrowOption.setOnClickListener(
                                new TomorrowClickListener(
                                        activity,
                                        bottomSheetDialog
                                )
                        );

                        ((LinearLayout) bottomSheetDialog.findViewById(
                                R.id.mybottom
                        )).setOnClickListener(

                                new DismissClickListener(
                                        bottomSheetDialog
                                )

                        );

                        ((TextView) bottomSheetDialog.findViewById(
                                R.id.date_today_tv
                        )).setText(

                                activity.dateList.get(
                                        0
                                ) + " (Today)"

                        );

                        ((TextView) bottomSheetDialog.findViewById(
                                R.id.date_today_tv_2
                        )).setText(

                                activity.dateList.get(
                                        1
                                ) + " (Yesterday)"

                        );

                        ((TextView) bottomSheetDialog.findViewById(
                                R.id.date_today_tv_3
                        )).setText(

                                activity.dateList.get(
                                        2
                                )

                        );

                        ((TextView) bottomSheetDialog.findViewById(
                                R.id.date_today_tv_4
                        )).setText(

                                activity.dateList.get(
                                        3
                                )

                        );

                        ((TextView) bottomSheetDialog.findViewById(
                                R.id.date_today_tv_5
                        )).setText(

                                activity.dateList.get(
                                        4
                                )

                        );

                        ((TextView) bottomSheetDialog.findViewById(
                                R.id.date_today_tv_6
                        )).setText(

                                activity.dateList.get(
                                        5
                                ) + " (Tomorrow)"

                        );

                        // The labels are read from dateList on every opening, so they show the
                        // dates computed in onCreate rather than the time the dialog opens.
                        bottomSheetDialog.show();

                    }

                }
        );

        // The pattern must stay dd-MM-yyyy. buildDateParam parses selectedDate with the same
        // pattern, and the "bus" form splits the date on "-" and expects day, month, year.
        DateFormat simpleDateFormat =
                new SimpleDateFormat(
                        "dd-MM-yyyy",
                        Locale.getDefault()
                );

        try {

            Calendar tomorrow =
                    Calendar.getInstance();

            // Each Calendar starts at the current moment and has field 5 shifted by a fixed
            // amount: +1 here, then 0, -1, -2, -3 and -4 for the calendars below.
            tomorrow.add(
                    5,
                    1
            );

            Calendar today =
                    Calendar.getInstance();

            Calendar yesterday =
                    Calendar.getInstance();

            yesterday.add(
                    5,
                    -1
            );

            Calendar twoDaysAgo =
                    Calendar.getInstance();

            twoDaysAgo.add(
                    5,
                    -2
            );

            Calendar threeDaysAgo =
                    Calendar.getInstance();

            threeDaysAgo.add(
                    5,
                    -3
            );

            Calendar fourDaysAgo =
                    Calendar.getInstance();

            fourDaysAgo.add(
                    5,
                    -4
            );

            // Insertion order fixes the indices: 0 is today, 1 to 4 are one to four days back, and
            // 5 is tomorrow. The date dialog and buildDateParam both depend on this order.
            this.dateList.add(

                    simpleDateFormat.format(

                            today.getTime()

                    )

            );

            this.dateList.add(

                    simpleDateFormat.format(

                            yesterday.getTime()

                    )

            );

            this.dateList.add(

                    simpleDateFormat.format(

                            twoDaysAgo.getTime()

                    )

            );

            this.dateList.add(

                    simpleDateFormat.format(

                            threeDaysAgo.getTime()

                    )

            );

            this.dateList.add(

                    simpleDateFormat.format(

                            fourDaysAgo.getTime()

                    )

            );

            this.dateList.add(

                    simpleDateFormat.format(

                            tomorrow.getTime()

                    )

            );

            // Today is the starting selection. It is shown at once through dateText, which may
            // change to a running day on the first fetch.
            this.selectedDate =

                    simpleDateFormat.format(

                            today.getTime()

                    );

            this.selectedDateLabel =
                    "Today";

            this.dateText.setText(

                    this.selectedDateLabel

            );

        } catch (Exception e) {

            e.printStackTrace();

        }

        // createDatabase runs before open2, and both run before parseRunningDays, at the end of
        // the next block, reads the weekday string.
        this.database =
                new RailDataAdapter(
                        this
                );

        this.database.createDatabase();

        this.database.open2();

        try {

            Window window = getWindow();

            // Clears one window flag and adds another before the status bar is painted with red2.
            window.clearFlags(
                    67108864
            );

            window.addFlags(
                    Integer.MIN_VALUE
            );

            window.setStatusBarColor(

                    ContextCompat.getColor(

                            this,
                            R.color.red2
                    )

            );

            // trainName becomes the toolbar subtitle, and trainNumber becomes the title and goes
            // into every request.
            this.trainName =
                    getIntent().getStringExtra(
                            "train_name"
                    );

            this.trainNumber =
                    getIntent().getStringExtra(
                            "train_no"
                    );

            getIntent().getStringExtra(
                    "dateOfJourney"
            );

            Toolbar toolbar =
                    (Toolbar) findViewById(
                            R.id.toolbar_train_search_result
                    );

            setSupportActionBar(
                    toolbar
            );

            // getSupportActionBar is available here because the toolbar was just installed with
            // setSupportActionBar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(
                    true
            );

            getSupportActionBar().setTitle(
                    this.trainNumber
            );

            getSupportActionBar().setSubtitle(
                    this.trainName
            );

            // All service URLs, header values and the status mode come from this preferences file.
            // Missing keys read as empty strings, except the mode, which defaults to "2".
            SharedPreferences sharedPreferences =
                    getSharedPreferences(

                            "com.fensabex.railways.pnr_1",

                            0

                    );

            this.prefs =
                    sharedPreferences;

            this.mmtStatusUrl =

                    sharedPreferences.getString(

                            "livestatus_mmt_url",

                            ""

                    );

            this.liveStatusMode =

                    prefs.getString(

                            "livestatus_exp_new",

                            "2"

                    );

            this.apiKey =

                    prefs.getString(

                            "header_ak",

                            ""

                    );

            this.affiliateCode =

                    prefs.getString(

                            "header_mmt_ac",

                            ""

                    );

            this.channelCode =

                    prefs.getString(

                            "header_mmt_cc",

                            ""

                    );

            this.cnfRouteUrl =

                    prefs.getString(

                            "link_cnf_getRoute",

                            ""

                    );

            this.mmtRouteUrl =

                    prefs.getString(

                            "link_mmt_getRoute",

                            ""

                    );

            this.cnfStatusUrl =

                    prefs.getString(

                            "link_cnf_ls",

                            ""

                    );

            this.prefs.getString(

                    "link_ix_ls",

                    ""

            );

            // Called last because it ends in checkNetworkAndFetch, which needs trainNumber,
            // apiKey, the tracking codes and mmtRouteUrl set above.
            parseRunningDays();

        } catch (Exception e) {

            // Any exception in this block lands here, including ones thrown later inside
            // parseRunningDays or the network check. The date selector is shown, the spinner is
            // hidden, and a device_error event is logged with the train number.
            this.dateSelectLayout.setVisibility(
                    View.VISIBLE
            );

            this.loadingIndicator.setVisibility(
                    View.GONE
            );

            Bundle errorBundle = new Bundle();

            errorBundle.putString(

                    "Type",

                    "CATCH"

            );

            errorBundle.putString(

                    "Class",

                    "LiveStatusResult Exp onCreate"

            );

            errorBundle.putString(

                    "error",

                    "train_no:: "
                            + this.trainNumber

            );

            this.analytics.logEvent(

                    "device_error",

                    errorBundle

            );

        }

    }

    /**
     * Static setter that takes the activity explicitly. It changes only the field and triggers no
     * fetch.
     */
    static void clearFirstLoad(
            LiveStatusResult_expandable activity
    ) {

        activity.isFirstLoad = Boolean.FALSE;

    }

    /**
     * Blanks the live parts of every stop in stopsArray: platforms to -1, actual arrival and
     * departure times to "-", delays to 0 and HaltMinutes to "-". It then calls the adapter's
     * update once with two empty strings. A stop without Station, ArrivalDetails or
     * DepartureDetails ends the method early, leaving earlier stops changed and the adapter not
     * updated.
     */
    static void normalizeStops(
            LiveStatusResult_expandable activity
    ) {

        Objects.requireNonNull(
                activity
        );

        int i = 0;

        while (true) {

            try {

                // The loop ends here after the last stop. An empty array goes straight to the
                // update, and a null stationAdapter throws into the outer catch, which returns.
                if (i >= activity.stopsArray.length()) {

                    activity.stationAdapter.update(

                            activity.stopsArray,

                            "",

                            ""

                    );

                    break;

                }

                JSONObject stop =

                        activity.stopsArray.getJSONObject(

                                i

                        );

                JSONObject station =

                        stop.getJSONObject(

                                "Station"

                        );

                JSONObject arrival =

                        stop.getJSONObject(

                                "ArrivalDetails"

                        );

                JSONObject departure =

                        stop.getJSONObject(

                                "DepartureDetails"

                        );

                // Each put has its own empty catch, so one failing key does not stop the others
                // from being set.
                try {

                    station.put(

                            "expectedPlatformNumber",

                            -1

                    );

                } catch (Exception ignored) {
                }

                try {

                    station.put(

                            "platformNumber",

                            -1

                    );

                } catch (Exception ignored) {
                }

                try {

                    arrival.put(

                            "actualArrivalTime",

                            "-"

                    );

                } catch (Exception ignored) {
                }

                try {

                    arrival.put(

                            "arrivalDelay",

                            0

                    );

                } catch (Exception ignored) {
                }

                try {

                    departure.put(

                            "actualDepartureTime",

                            "-"

                    );

                } catch (Exception ignored) {
                }

                try {

                    departure.put(

                            "departureDelay",

                            0

                    );

                } catch (Exception ignored) {
                }

                // i advances only after these puts succeed. A failure returns at once, so later
                // stops keep their live values and the adapter is not updated.
                try {

                    activity.stopsArray.getJSONObject(

                            i

                    ).put(

                            "Station",

                            station

                    );

                    activity.stopsArray.getJSONObject(

                            i

                    ).put(

                            "ArrivalDetails",

                            arrival

                    );

                    activity.stopsArray.getJSONObject(

                            i

                    ).put(

                            "DepartureDetails",

                            departure

                    );

                    activity.stopsArray.getJSONObject(

                            i

                    ).put(

                            "HaltMinutes",

                            "-"

                    );

                    i++;

                } catch (Exception e) {

                    return;

                }

            } catch (Exception e) {

                return;

            }

        }

    }

    // ══════════════════════════════════════════════════════════════════════════
    // BUILD DATE PARAM
    // ══════════════════════════════════════════════════════════════════════════
    private String buildDateParam(
            String mode,
            boolean isFirstLoad
    ) {

        // Parses with the same pattern used in onCreate. An unparseable selectedDate leaves date
        // null.
        DateFormat simpleDateFormat =
                new SimpleDateFormat(
                        "dd-MM-yyyy"
                );

        Date date = null;

        try {

            date = simpleDateFormat.parse(
                    this.selectedDate
            );

        } catch (ParseException ignored) {
        }

        // EEE gives a short weekday name. It must equal one of the Mon to Sun keys for the
        // step-back check below to apply.
        String dayName =
                (String) android.text.format.DateFormat.format(
                        "EEE",
                        date
                );

        try {

            // When the train does not run on the selected day, step back to the
            // latest running day within the last four days.
            if (

                    this.runningDays.has(
                            dayName
                    ) &&

                            !this.runningDays.getBoolean(

                                    dayName

                            )

                            && isFirstLoad

            ) {

                // Two weeks of names let the backward scan wrap from Mon to the previous Sun
                // without index arithmetic.
                ArrayList weekDays =
                        new ArrayList();

                weekDays.add(
                        "Mon"
                );

                weekDays.add(
                        "Tue"
                );

                weekDays.add(
                        "Wed"
                );

                weekDays.add(
                        "Thu"
                );

                weekDays.add(
                        "Fri"
                );

                weekDays.add(
                        "Sat"
                );

                weekDays.add(
                        "Sun"
                );

                weekDays.add(
                        "Mon"
                );

                weekDays.add(
                        "Tue"
                );

                weekDays.add(
                        "Wed"
                );

                weekDays.add(
                        "Thu"
                );

                weekDays.add(
                        "Fri"
                );

                weekDays.add(
                        "Sat"
                );

                weekDays.add(
                        "Sun"
                );

                // offset ends as the negative number of days from the selected weekday back to the
                // nearest earlier running day.
                int offset = 0;

                boolean found = false;

                // The scan runs from index 13 down and first matches the selected day in the
                // second week. Example: Wed is selected and the train runs only on Mon. Wed
                // matches at index 9. Tue at 8 gives offset -1 and does not run. Mon at 7 gives -2
                // and runs, so the loop stops with offset -2.
                for (
                        int i3 = 13;
                        i3 >= 0;
                        i3--
                ) {

                    if (found) {

                        offset--;

                        if (

                                this.runningDays.getBoolean(

                                        (String) weekDays.get(

                                                i3

                                        )

                                )

                        ) {

                            break;

                        }

                    } else if (

                            ((String) weekDays.get(

                                    i3

                            )).equalsIgnoreCase(

                                    dayName

                            )

                    ) {

                        found = true;

                    }

                }

                // offset stays 0 only when the day name matched no entry. A train with no running
                // day within reach ends below -4. dateList has no entry more than four days back,
                // so both cases fall back to today.
                if (

                        offset == 0 ||

                                offset < -4

                ) {

                    this.selectedDate =

                            this.dateList.get(

                                    0

                            );

                    this.selectedDateLabel =
                            "Today";

                } else {

                    // With offset -2 this picks dateList index 2, two days before today, and the
                    // label becomes that date text. An offset of -1 gets the label "Yesterday"
                    // instead.
                    this.selectedDate =

                            this.dateList.get(

                                    Math.abs(

                                            offset

                                    )

                            );

                    this.selectedDateLabel =

                            offset == -1
                                    ? "Yesterday"
                                    : this.dateList.get(

                                    Math.abs(

                                            offset

                                    )

                            );

                }

                this.dateText.setText(

                        this.selectedDateLabel

                );

            }

        } catch (Exception ignored) {
        }

        // Output forms built from dd-MM-yyyy: "cnf" keeps it as it is, "bus" gives yyyyMMdd, and
        // any other mode gives ddMMyyyy.
        String result;

        if (mode.equalsIgnoreCase("cnf")) {

            result = this.selectedDate;

        } else if (mode.equalsIgnoreCase("bus")) {

            // split("-") gives day, month and year at indices 0, 1 and 2, which are joined in
            // reverse order.
            result =
                    this.selectedDate.split("-")[2] +
                            this.selectedDate.split("-")[1] +
                            this.selectedDate.split("-")[0];

        } else {

            result =

                    this.selectedDate.replace(

                            "-",

                            ""

                    );

        }

        System.out.println(

                " livestatus::::: xx => DATE: "
                        + result

        );

        return result;

    }

    /**
     * Saves a PNG of the given view into a FileShare folder under the app's external pictures
     * directory, then passes the file to shareFile. The file name carries an MM-dd-yyyy_hhmmss
     * timestamp, where hh is the 12-hour clock. An IOException is printed, and nothing is shared.
     */
    static void shareScreenshot(
            LiveStatusResult_expandable activity,
            View view
    ) {

        Objects.requireNonNull(
                activity
        );

        CharSequence format =
                android.text.format.DateFormat.format(

                        "MM-dd-yyyy_hhmmss",

                        new Date()

                );

        try {

            File directory =
                    new File(

                            activity.getExternalFilesDir(

                                    Environment.DIRECTORY_PICTURES

                            ),

                            "FileShare"

                    );

            if (

                    !directory.exists()

            ) {

                // mkdir creates only this last folder; the pictures directory above it comes from
                // getExternalFilesDir.
                directory.mkdir();

            }

            String imagePath =
                    directory
                            + "/Indian_railway-"
                            + format
                            + ".png";

            view.setDrawingCacheEnabled(
                    true
            );

            Bitmap drawingCache =
                    view.getDrawingCache();

            // The cache bitmap belongs to the view and can be released once caching is switched
            // off, so a copy is taken before the next call.
            Bitmap screenshot =
                    Bitmap.createBitmap(

                            drawingCache

                    );

            view.setDrawingCacheEnabled(
                    false
            );

            File imageFile =
                    new File(

                            imagePath

                    );

            FileOutputStream fileOutputStream =
                    new FileOutputStream(

                            imageFile

                    );

            // written stays false if compress or flush throws. The finally block then closes the
            // stream and deletes the partial file before the exception reaches the outer catch.
            boolean written = false;

            try {

                // The quality value 100 is ignored for PNG, which is lossless.
                screenshot.compress(

                        Bitmap.CompressFormat.PNG,

                        100,

                        fileOutputStream

                );

                fileOutputStream.flush();

                written = true;

            } finally {

                fileOutputStream.close();

                if (!written) {

                    imageFile.delete();

                }

            }

            // shareFile runs only after the stream is closed, so the receiving app reads a
            // complete file.
            activity.shareFile(

                    imageFile

            );

        } catch (IOException e) {

            e.printStackTrace();

        }

    }

    /**
     * Reads the train's weekday string from the database, rebuilds runningDays from it, and then
     * calls checkNetworkAndFetch whether or not the parsing succeeded.
     */
    public final void parseRunningDays() {

        String daysBinary =
                this.database.getDaysBinary(
                        this.trainNumber
                );

        System.out.println(

                "RUNNING DAYS >>>> "
                        + daysBinary

        );

        try {

            // split("") breaks the string into single characters. A seven-character string such as
            // "1000001" then maps index 0 to Mon through index 6 to Sun, and only "1" counts as
            // running. Any other length leaves runningDays empty, which disables the step-back in
            // buildDateParam.
            String[] days =
                    daysBinary.split("");

            this.runningDays =
                    new JSONObject();

            if (

                    days.length == 7

            ) {

                this.runningDays.put(

                        "Mon",

                        days[0].equalsIgnoreCase("1")

                );

                this.runningDays.put(

                        "Tue",

                        days[1].equalsIgnoreCase("1")

                );

                this.runningDays.put(

                        "Wed",

                        days[2].equalsIgnoreCase("1")

                );

                this.runningDays.put(

                        "Thu",

                        days[3].equalsIgnoreCase("1")

                );

                this.runningDays.put(

                        "Fri",

                        days[4].equalsIgnoreCase("1")

                );

                this.runningDays.put(

                        "Sat",

                        days[5].equalsIgnoreCase("1")

                );

                this.runningDays.put(

                        "Sun",

                        days[6].equalsIgnoreCase("1")

                );

            } else {

                this.runningDays =
                        new JSONObject();

            }

        } catch (JSONException e) {

            this.runningDays =
                    new JSONObject();

            System.out.println(

                    "DATA---- :: train_json catch1:::> "
                            + e

            );

        } catch (Exception e2) {

            // A null string from the database throws at the split and ends up here, which also
            // leaves an empty map.
            this.runningDays =
                    new JSONObject();

            System.out.println(

                    "DATA---- :: train_json catch2:::> "
                            + e2

            );

        }

        // Runs after the try, so the route request goes out whatever the weekday data looked like.
        checkNetworkAndFetch();

    }

    // ══════════════════════════════════════════════════════════════════════════
    // DURATION BETWEEN TWO DATES
    // ══════════════════════════════════════════════════════════════════════════
    public final String durationBetween(

            Date date,

            Date date2

    ) {

        // The difference is date2 minus date in milliseconds. 86400000, 3600000, 60000 and 1000
        // are the milliseconds in a day, an hour, a minute and a second.
        long time =
                date2.getTime() - date.getTime();

        long days =
                time / 86400000;

        long dayRemainder =
                time % 86400000;

        long hours =
                dayRemainder / 3600000;

        long hourRemainder =
                dayRemainder % 3600000;

        long minutes =
                hourRemainder / 60000;

        long seconds =
                (hourRemainder % 60000) / 1000;

        ArrayList parts =
                new ArrayList();

        // Zero units are left out. Example: 90061000 ms is 1 day, leaving 3661000, which is 1
        // hour, leaving 61000, which is 1 minute and 1 second. The result is "1 days, 1 hours, 1
        // mins, 1 secs". Equal or reversed dates give no positive unit and so an empty string.
        if (days > 0) {

            parts.add(

                    days + " days"

            );

        }

        if (hours > 0) {

            parts.add(

                    hours + " hours"

            );

        }

        if (minutes > 0) {

            parts.add(

                    minutes + " mins"

            );

        }

        if (seconds > 0) {

            parts.add(

                    seconds + " secs"

            );

        }

        StringBuilder sb =
                new StringBuilder();

        Iterator it =
                parts.iterator();

        // Puts ", " between parts and nothing after the last one. An empty list returns an empty
        // string.
        if (it.hasNext()) {

            while (true) {

                sb.append(

                        (CharSequence) it.next()

                );

                if (!it.hasNext()) {

                    break;

                }

                sb.append(

                        (CharSequence) ", "

                );

            }

        }

        return sb.toString();

    }

    /**
     * Rebuilds stopsArray from a reply whose Schedule array holds flat stops with StationName,
     * StationCode, Day, ArrivalTime, DepartureTime, HaltMinutes, Distance and an
     * intermediateStations array. Each stop is mapped into the nested shape the adapter reads, a
     * new adapter is attached, and fetchLiveStatus(true) runs. A missing or empty Schedule does
     * nothing. A failure part way keeps the stops built so far, attaches no new adapter, and still
     * calls fetchLiveStatus(true).
     */
    public final void parseScheduleResponse(
            JSONObject response
    ) {

        this.stopsArray =
                new JSONArray();

        // The flag is reset once per reply, not per stop, so after the current station is met
        // every following intermediate is marked too.
        this.currentStationFlag =
                "false";

        try {

            if (

                    response.has("Schedule") &&

                            response.getJSONArray("Schedule") != null &&

                            response.getJSONArray("Schedule").length() > 0

            ) {

                for (
                        int i = 0;
                        i <= response.getJSONArray("Schedule").length() - 1;
                        i++
                ) {

                    // Template for one stop. Keys not overwritten below, such as JourneyDate and
                    // MetaDetails with its three flags, keep these defaults.
                    JSONObject stopEntry =
                            new JSONObject(

                                    "{\"IntermediateStations\":[],\"Station\":{\"name\":\"\",\"code\":\"\",\"platformNumber\":\"-\",\"expectedPlatformNumber\":\"-\"},\"HaltMinutes\":0,\"ArrivalDetails\":{\"actualArrivalDate\":\"\",\"scheduledArrivalDate\":\"\",\"actualArrivalTime\":\"\",\"scheduledArrivalTime\":\"\"},\"DepartureDetails\":{\"actualDepartureDate\":\"\",\"scheduledDepartureDate\":\"\",\"actualDepartureTime\":\"\",\"scheduledDepartureTime\":\"\"},\"DayDetails\":{\"dayCount\":0,\"scheduledDayCount\":0,\"dayDifference\":\"0\"},\"JourneyDate\":\"\",\"MetaDetails\":{\"StoppingStation\":true,\"DivertedStation\":false,\"CancelledStation\":false},\"Distance\":\"0\"}"

                            );

                    JSONArray intermediates =
                            new JSONArray();

                    JSONObject scheduleItem =
                            response.getJSONArray(

                                    "Schedule"

                            ).getJSONObject(

                                    i

                            );

                    // Only this lookup has its own catch. A failure here is logged together with
                    // the item, and the loop goes on to the intermediates.
                    try {

                        String stationCode =
                                scheduleItem.getString(

                                        "StationCode"

                                ).toString();

                        if (

                                this.currentStationCode
                                        .equalsIgnoreCase(stationCode)

                        ) {

                            this.currentStationFlag =
                                    "true";

                        }

                    } catch (Exception e) {

                        System.out.println(

                                "catch ==AA===>>> "
                                        + e.toString()

                        );

                        System.out.println(

                                "catch ==AA===>>> "
                                        + scheduleItem.toString()

                        );

                    }

                    int i2 = 0;

                    // Reads the lower-case key intermediateStations from the reply but writes
                    // IntermediateStations in the entry. If the array is absent, getJSONArray
                    // throws to the outer catch.
                    while (

                            i2 <=
                                    scheduleItem.getJSONArray(

                                            "intermediateStations"

                                    ).length() - 1

                            ) {

                        JSONObject intermediateItem =

                                scheduleItem.getJSONArray(

                                        "intermediateStations"

                                ).getJSONObject(

                                        i2

                                );

                        // Template for one intermediate. Location, StopNumber and the scheduled
                        // times keep these defaults, because only Station, Distance and
                        // CheckLiveTrainStatus are filled below.
                        JSONObject intermediateEntry =
                                new JSONObject(

                                        "{\"Station\":{\"name\":\"\",\"code\":\"\"},\"ArrivalDetails\":{\"scheduledArrivalTime\":\"\"},\"DepartureDetails\":{\"scheduledDepartureTime\":\"\"},\"Location\":{\"latitude\":0.0,\"longitude\":0.0},\"StopNumber\":0,\"Distance\":\"0.0\"}"

                                );

                        JSONObject intermediateStation =
                                intermediateEntry.getJSONObject(

                                        "Station"

                                );

                        intermediateStation.put(

                                "name",

                                intermediateItem.getString(

                                        "StationName"

                                )

                        );

                        intermediateStation.put(

                                "code",

                                intermediateItem.getString(

                                        "StationCode"

                                )

                        );

                        String intermediateCode =
                                intermediateItem.getString(

                                        "StationCode"

                                ).toString();

                        if (

                                this.currentStationCode
                                        .equalsIgnoreCase(intermediateCode)

                        ) {

                            this.currentStationFlag =
                                    "true";

                        }

                        // Stores the flag as it stands after this intermediate, so the matching
                        // station and all those after it read "true".
                        intermediateEntry.put(

                                "CheckLiveTrainStatus",

                                this.currentStationFlag

                        );

                        intermediateEntry.put(

                                "Station",

                                intermediateStation

                        );

                        intermediateEntry.put(

                                "Distance",

                                intermediateItem.getString(

                                        "Distance"

                                )

                        );

                        intermediates.put(

                                i2,

                                intermediateEntry

                        );

                        i2++;

                    }

                    JSONObject station =
                            new JSONObject();

                    station.put(

                            "name",

                            scheduleItem.getString(

                                    "StationName"

                            )

                    );

                    station.put(

                            "code",

                            scheduleItem.getString(

                                    "StationCode"

                            )

                    );

                    // -1 marks an unknown platform at build time, the same value normalizeStops
                    // sets.
                    station.put(

                            "expectedPlatformNumber",

                            -1

                    );

                    station.put(

                            "platformNumber",

                            -1

                    );

                    JSONObject dayDetails =
                            new JSONObject();

                    // Day must be an integer in the reply. getInt throws otherwise, and the outer
                    // catch ends the build.
                    dayDetails.put(

                            "dayCount",

                            scheduleItem.getInt("Day")

                    );

                    dayDetails.put(

                            "scheduledDayCount",

                            ""

                    );

                    dayDetails.put(

                            "dayDifference",

                            ""

                    );

                    JSONObject arrival =
                            new JSONObject();

                    // Only scheduled times come from the route. Actual times start as "-" and
                    // delays as 0 until live data replaces them.
                    arrival.put(

                            "actualArrivalTime",

                            "-"

                    );

                    arrival.put(

                            "scheduledArrivalTime",

                            scheduleItem.getString(

                                    "ArrivalTime"

                            )

                    );

                    arrival.put(

                            "arrivalDelay",

                            0

                    );

                    JSONObject departure =
                            new JSONObject();

                    departure.put(

                            "actualDepartureTime",

                            "-"

                    );

                    departure.put(

                            "scheduledDepartureTime",

                            scheduleItem.getString(

                                    "DepartureTime"

                            )

                    );

                    departure.put(

                            "departureDelay",

                            0

                    );

                    stopEntry.put(

                            "IntermediateStations",

                            intermediates

                    );

                    stopEntry.put(

                            "Station",

                            station

                    );

                    stopEntry.put(

                            "DayDetails",

                            dayDetails

                    );

                    stopEntry.put(

                            "ArrivalDetails",

                            arrival

                    );

                    stopEntry.put(

                            "DepartureDetails",

                            departure

                    );

                    stopEntry.put(

                            "HaltMinutes",

                            scheduleItem.getString(

                                    "HaltMinutes"

                            )

                    );

                    stopEntry.put(

                            "Distance",

                            scheduleItem.getString(

                                    "Distance"

                            )

                    );

                    // Putting at index i keeps the stops in the reply's order.
                    this.stopsArray.put(

                            i,

                            stopEntry

                    );

                }

                // A new adapter is built over the fresh array on every successful build rather
                // than updating the previous adapter.
                ExpandableStationAdapter expandableStationAdapter =
                        new ExpandableStationAdapter(

                                this,

                                this.stopsArray,

                                ""

                        );

                this.stationAdapter =
                        expandableStationAdapter;

                this.stopListView.setAdapter(

                        expandableStationAdapter

                );

                System.out.print(

                        "SETTIN ADAPTER >>>>922 "

                );

                // Live status is requested only after the list exists. Passing true lets
                // buildDateParam move the date to a running day.
                fetchLiveStatus(true);

            }

        } catch (JSONException e) {

            System.out.println(

                    "catch ==AA===>>> "
                            + e

            );

            // Both catches still request live status, so a broken route reply does not stop the
            // status fetch.
            fetchLiveStatus(true);

        } catch (Exception e2) {

            System.out.println(

                    "catch ===SS==>>> "
                            + e2

            );

            fetchLiveStatus(true);

        }

    }

    /**
     * Does the same job as parseScheduleResponse for a reply whose Stations array already nests
     * Station, ArrivalDetails and DepartureDetails objects. A missing scheduled arrival becomes
     * "-", a missing scheduled departure becomes an empty string, and HaltMinutes is always empty.
     * An intermediate matching the current station sets the flag to its index as text instead of
     * "true".
     */
    public final void parseStationsResponse(

            JSONObject response

    ) {

        this.stopsArray =
                new JSONArray();

        this.currentStationFlag =
                "false";

        try {

            if (

                    response.has("Stations") &&

                            response.getJSONArray("Stations") != null &&

                            response.getJSONArray("Stations").length() > 0

            ) {

                for (

                        int i = 0;

                        i <= response.getJSONArray("Stations").length() - 1;

                        i++

                ) {

                    JSONObject stopEntry =

                            new JSONObject(

                                    "{\"IntermediateStations\":[],\"Station\":{\"name\":\"\",\"code\":\"\",\"platformNumber\":\"-\",\"expectedPlatformNumber\":\"-\"},\"HaltMinutes\":0,\"ArrivalDetails\":{\"actualArrivalDate\":\"\",\"scheduledArrivalDate\":\"\",\"actualArrivalTime\":\"\",\"scheduledArrivalTime\":\"\"},\"DepartureDetails\":{\"actualDepartureDate\":\"\",\"scheduledDepartureDate\":\"\",\"actualDepartureTime\":\"\",\"scheduledDepartureTime\":\"\"},\"DayDetails\":{\"dayCount\":0,\"scheduledDayCount\":0,\"dayDifference\":\"0\"},\"JourneyDate\":\"\",\"MetaDetails\":{\"StoppingStation\":true,\"DivertedStation\":false,\"CancelledStation\":false},\"Distance\":\"0\"}"

                            );

                    JSONArray intermediates =

                            new JSONArray();

                    JSONObject stationItem =

                            response.getJSONArray("Stations").getJSONObject(

                                    i

                            );

                    // There is no local catch here. A stop without Station.code ends the whole
                    // build in the outer catch, which still calls fetchLiveStatus(true).
                    String stationCode =

                            stationItem.getJSONObject("Station").getString("code").toString();

                    if (

                            this.currentStationCode
                                    .equalsIgnoreCase(stationCode)

                    ) {

                        this.currentStationFlag =
                                "true";

                    }

                    int i2 = 0;

                    while (

                            i2 <=
                                    stationItem.getJSONArray(

                                            "IntermediateStations"

                                    ).length() - 1

                            ) {

                        JSONObject intermediateItem =

                                stationItem.getJSONArray(

                                        "IntermediateStations"

                                ).getJSONObject(

                                        i2

                                );

                        JSONObject intermediateEntry =

                                new JSONObject(

                                        "{\"Station\":{\"name\":\"\",\"code\":\"\"},\"ArrivalDetails\":{\"scheduledArrivalTime\":\"\"},\"DepartureDetails\":{\"scheduledDepartureTime\":\"\"},\"Location\":{\"latitude\":0.0,\"longitude\":0.0},\"StopNumber\":0,\"Distance\":\"0.0\"}"

                                );

                        JSONObject intermediateStation =

                                intermediateEntry.getJSONObject(

                                        "Station"

                                );

                        intermediateStation.put(

                                "name",

                                intermediateItem.getJSONObject(

                                        "Station"

                                ).getString("name")

                        );

                        intermediateStation.put(

                                "code",

                                intermediateItem.getJSONObject(

                                        "Station"

                                ).getString("code")

                        );

                        String intermediateCode =

                                intermediateItem.getJSONObject("Station").getString("code").toString();

                        if (

                                this.currentStationCode
                                        .equalsIgnoreCase(intermediateCode)

                        ) {

                            // Example: a match at the third intermediate sets the flag to "2".
                            // That text goes to this entry and to every later one until another
                            // match overwrites it.
                            this.currentStationFlag =
                                    String.valueOf(

                                            i2

                                    );

                        }

                        intermediateEntry.put(

                                "CheckLiveTrainStatus",

                                this.currentStationFlag

                        );

                        intermediateEntry.put(

                                "Station",

                                intermediateStation

                        );

                        intermediateEntry.put(

                                "Distance",

                                intermediateItem.getString(

                                        "Distance"

                                )

                        );

                        intermediates.put(

                                i2,

                                intermediateEntry

                        );

                        i2++;

                    }

                    JSONObject station =

                            new JSONObject();

                    station.put(

                            "name",

                            stationItem.getJSONObject("Station").getString("name")

                    );

                    station.put(

                            "code",

                            stationItem.getJSONObject("Station").getString("code")

                    );

                    station.put(

                            "expectedPlatformNumber",

                            -1

                    );

                    station.put(

                            "platformNumber",

                            -1

                    );

                    JSONObject dayDetails =

                            new JSONObject();

                    dayDetails.put(

                            "dayCount",

                            stationItem.getInt("Day")

                    );

                    dayDetails.put(

                            "scheduledDayCount",

                            ""

                    );

                    dayDetails.put(

                            "dayDifference",

                            ""

                    );

                    JSONObject arrival =

                            new JSONObject();

                    arrival.put(

                            "actualArrivalTime",

                            "-"

                    );

                    // has() tests only for the key. The ArrivalDetails object itself must exist,
                    // or getJSONObject throws.
                    if (

                            stationItem.getJSONObject("ArrivalDetails").has(

                                    "scheduledArrivalTime"

                            )

                    ) {

                        arrival.put(

                                "scheduledArrivalTime",

                                stationItem.getJSONObject(

                                        "ArrivalDetails"

                                ).getString(

                                        "scheduledArrivalTime"

                                )

                        );

                    } else {

                        arrival.put(

                                "scheduledArrivalTime",

                                "-"

                        );

                    }

                    arrival.put(

                            "arrivalDelay",

                            0

                    );

                    JSONObject departure =

                            new JSONObject();

                    departure.put(

                            "actualDepartureTime",

                            "-"

                    );

                    if (

                            stationItem.getJSONObject("DepartureDetails").has(

                                    "scheduledDepartureTime"

                            )

                    ) {

                        departure.put(

                                "scheduledDepartureTime",

                                stationItem.getJSONObject(

                                        "DepartureDetails"

                                ).getString(

                                        "scheduledDepartureTime"

                                )

                        );

                    } else {

                        departure.put(

                                "scheduledDepartureTime",

                                ""

                        );

                    }

                    departure.put(

                            "departureDelay",

                            0

                    );

                    stopEntry.put(

                            "IntermediateStations",

                            intermediates

                    );

                    stopEntry.put(

                            "Station",

                            station

                    );

                    stopEntry.put(

                            "DayDetails",

                            dayDetails

                    );

                    stopEntry.put(

                            "ArrivalDetails",

                            arrival

                    );

                    stopEntry.put(

                            "DepartureDetails",

                            departure

                    );

                    // The Stations form carries no halt, so HaltMinutes is left empty for every
                    // stop.
                    stopEntry.put(

                            "HaltMinutes",

                            ""

                    );

                    stopEntry.put(

                            "Distance",

                            stationItem.getString(

                                    "Distance"

                            )

                    );

                    this.stopsArray.put(

                            i,

                            stopEntry

                    );

                }

                ExpandableStationAdapter expandableStationAdapter =

                        new ExpandableStationAdapter(

                                this,

                                this.stopsArray,

                                ""

                        );

                this.stationAdapter =
                        expandableStationAdapter;

                this.stopListView.setAdapter(

                        expandableStationAdapter

                );

                System.out.print(

                        "SETTIN ADAPTER >>>>832 "

                );

                // As in parseScheduleResponse, live status follows the list build with true.
                fetchLiveStatus(true);

            }

        } catch (JSONException e) {

            System.out.println(

                    "catch e =====>>> "
                            + e

            );

            fetchLiveStatus(true);

        } catch (Exception e2) {

            System.out.println(

                    "catch ex =====>>> "
                            + e2

            );

            fetchLiveStatus(true);

        }

    }

    /**
     * Back first collapses an expanded sheet: in state 3 it clears the background, moves the sheet
     * to 4 and stays on the screen. Otherwise it may show one interstitial ad and then leaves
     * through the superclass.
     */
    @Override
    public final void onBackPressed() {

        System.out.println(

                "SSSSSSSSSS:      :      :       :   : "

        );

        if (

                this.sheetBehavior.getState() != 3

        ) {

            // ViewHelpersKt.useViewAnimator is a shared static switch. Clearing it right after
            // showAd means one interstitial per setting of the switch, however many screens are
            // closed.
            if (

                    ViewHelpersKt.useViewAnimator

            ) {

                InterstitialAdHelper.showAd(
                        this
                );

                ViewHelpersKt.useViewAnimator =
                        false;

            }

            super.onBackPressed();

        } else {

            this.rootLayout.setBackground(

                    getResources().getDrawable(

                            android.R.color.transparent

                    )

            );

            this.sheetBehavior.setState(
                    4
            );

        }

    }

    @Override
    public final boolean onOptionsItemSelected(

            MenuItem menuItem

    ) {

        if (

                menuItem.getItemId() != android.R.id.home

        ) {

            return super.onOptionsItemSelected(
                    menuItem
            );

        }

        // Home behaves like back. Outside state 3, onBackPressed rechecks the state and leaves; in
        // state 3, the sheet collapses here and the screen stays.
        if (

                this.sheetBehavior.getState() != 3

        ) {

            onBackPressed();

        } else {

            this.rootLayout.setBackground(

                    getResources().getDrawable(

                            android.R.color.transparent

                    )

            );

            this.sheetBehavior.setState(
                    4
            );

        }

        // Returning true marks the home press as handled, so the superclass does not act on it as
        // well.
        return true;

    }

    /**
     * Stops the timed refresh started in onResume. Without this call, the runnable would keep
     * reposting itself while the screen is not in the foreground.
     */
    @Override
    protected final void onPause() {

        super.onPause();

        try {

            this.handler.removeCallbacks(

                    this.refreshRunnable

            );

        } catch (Exception ignored) {
        }

    }

    /**
     * Destroys the banner before the activity goes away, which the AdView lifecycle requires.
     */
    @Override
    protected void onDestroy() {

        if (this.adView != null) {
            this.adView.destroy();
        }

        super.onDestroy();

    }

    @Override
    public final void onRequestPermissionsResult(

            int requestCode,

            String[] permissions,

            int[] grantResults

    ) {

        super.onRequestPermissionsResult(

                requestCode,

                permissions,

                grantResults

        );

        for (

                int i2 = 0;

                i2 < permissions.length;

                i2++

        ) {

            String permission = permissions[i2];

            int result = grantResults[i2];

            permission.equals(

                    "android.permission.WRITE_EXTERNAL_STORAGE"

            );

            permission.equals(

                    "android.permission.READ_EXTERNAL_STORAGE"

            );

        }

    }

    /**
     * Creates a fresh refresh loop on each resume. The first run comes refreshInterval ms later,
     * and each run reposts itself before calling fetchLiveStatus(false). Refreshes therefore
     * repeat every refreshInterval ms while the screen is in the foreground. onPause removes the
     * previous runnable, so only one loop is pending at a time.
     */
    @Override
    protected final void onResume() {

        this.refreshRunnable =

                new Runnable() {

                    @Override
                    public final void run() {

                        // Reposting comes before the fetch, so the next run is scheduled even
                        // while this run's request is still in progress.
                        LiveStatusResult_expandable.this.handler.postDelayed(

                                LiveStatusResult_expandable.this.refreshRunnable,

                                LiveStatusResult_expandable.this.refreshInterval

                        );

                        // Passing false keeps the user's chosen date on timed refreshes; only the
                        // fetch that follows a route build may step back to a running day.
                        LiveStatusResult_expandable.this.fetchLiveStatus(false);

                    }

                };

        this.handler.postDelayed(

                this.refreshRunnable,

                (long) this.refreshInterval

        );

        super.onResume();

        System.gc();

    }

}
