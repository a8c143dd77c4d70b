/*
 * Splash activity that prepares shared app state before the app's other screens run. It shows a
 * banner ad and a progress bar, seeds shared preferences with default endpoint and flag values,
 * makes sure the local history tables exist and clears saved recent searches once, guarded by a
 * stored flag. It then checks connectivity: offline, it blocks on a Retry dialog; online, it posts
 * a SplashTimerTask after one second and subscribes to the Firebase node link/0. Each snapshot
 * from that node is mapped to FareData and copied into the same preferences, and dataLoaded is set
 * only after a complete copy. The handler, timerTask, timerRunning and configRef/configListener
 * fields are shared by checkConnectionAndFetch, resetTimer and onDestroy so that retries do not
 * stack timers or listeners.
 */
package com.fensabex.railways.pnr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.database.CoachLocatorDbHelper;
import app.database.FareEnquiryShortDbHelper;
import app.database.LiveStatusDbHelper;
import app.database.PlatformEnquiryDbHelper;
import app.database.PnrStatusDbHelper;
import app.database.RouteScheduleDbHelper;
import app.database.SeatAvailabilityHelper;
import app.database.StationStatusHelper;
import app.database.TimeTableHelper;
import app.database.TrainSearchDbHelper;
import logging.ErrorLogger;
import model.FareData;
import settings.PrefsUtils;
import analytics.InterstitialAdHelper;

import java.io.PrintStream;
import java.security.SecureRandom;

/**
 * All work starts from onCreate; the static helpers take the activity as a parameter and reach its
 * package-private fields directly.
 */
public class RailwaySplash extends Activity {

    /**
     * Assigned in onCreate before any code that logs events, including the listener callbacks and
     * requestKey.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * One preferences file holds both the launch defaults and the values copied from the remote
     * snapshot, so later readers see whichever was written last.
     */
    SharedPreferences prefs;
    AdView mAdView;
    Configuration config;
    ProgressBar progressBar;
    FrameLayout adContainer;
    /**
     * Set back to zero by resetTimer whenever the timer is stopped.
     */
    int timerTicks = 0;
    /**
     * Stops checkConnectionAndFetch from posting a second timer task when it runs again after a
     * retry; resetTimer clears it.
     */
    private boolean timerRunning = false;
    /**
     * False while a fetch is pending; true only after onDataChange has committed every value from
     * a snapshot.
     */
    boolean dataLoaded = false;
    /**
     * Created in onCreate on the main thread, so it posts to the main looper; postDelayed and
     * removeCallbacks must use this same instance or removal has no effect.
     */
    Handler handler;

    /**
     * Holds the last posted task so resetTimer can remove exactly that runnable.
     */
    private Runnable timerTask;

    /**
     * Kept together with configListener so the previous registration can be detached before a new
     * one is made and again in onDestroy.
     */
    private DatabaseReference configRef;
    private ValueEventListener configListener;

    public RailwaySplash() {
        new SecureRandom();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView; calling it afterwards makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The banner view is built in code and placed into this container.
        adContainer = findViewById(R.id.adContainer);
        handler = new Handler();
        dataLoaded = false;

        // Cleared on each creation; requestKey sets it to true.
        loading = false;
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = this.getSharedPreferences(
                "com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        InterstitialAdHelper.loadAd(this);
        mAdView = new AdView(this);
        // SMART_BANNER lets the ad adapt its width to the screen; the unit id comes from a string
        // resource.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.adMobDialog));
        // The view is added to the container before loadAd so the ad has a parent to render into.
        adContainer.addView(mAdView);
        final AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        progressBar = findViewById(R.id.progressBar);
        // The spinner is made visible here; nothing in this class hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Default endpoints and flags, replaced later by the remote config
        PrefsUtils.putDefault(prefs, "link_search_train", "http://sanewfindtrains1.appspot.com/api/findtrains");
        // Live-status endpoints; the listener replaces each of these only with a remote value that
        // contains "http".
        PrefsUtils.putDefault(prefs, "link_livestatus", "http://runningstatus.in/status/");
        PrefsUtils.putDefault(prefs, "link_newlivestatus", "https://api.indianrails.in/v1/newlivestatus");
        PrefsUtils.putDefault(prefs, "livestatus_mmt_url", "https://api.indianrails.in/v1/newlivestatus");
        PrefsUtils.putDefault(prefs, "link_train_new_search_igo", "https://api.indianrails.in/v1/newlivestatus");
        PrefsUtils.putDefault(prefs, "live_status_red_url", "https://api.indianrails.in/v1/wtoking");

        // These keys are seeded empty; the listener overwrites them with the remote values without
        // any "http" check.
        PrefsUtils.putDefault(prefs, "livestatus_mmt", "");
        PrefsUtils.putDefault(prefs, "link_ls_mmt", "");
        PrefsUtils.putDefault(prefs, "link_sa_mmt", "");

        PrefsUtils.putDefault(prefs, "livestatus_exp", "");
        PrefsUtils.putDefault(prefs, "livestatus_exp_new", "");

        PrefsUtils.putDefault(prefs, "header_ak", "");
        PrefsUtils.putDefault(prefs, "header_mmt_ac", "");
        PrefsUtils.putDefault(prefs, "header_mmt_cc", "");
        PrefsUtils.putDefault(prefs, "link_cnf_getRoute", "http://google.co.in");
        PrefsUtils.putDefault(prefs, "link_cnf_ls", "http://google.co.in");
        PrefsUtils.putDefault(prefs, "link_ix_ls", "http://google.co.in");
        PrefsUtils.putDefault(prefs, "link_mmt_getRoute", "http://google.co.in");
        PrefsUtils.putDefault(prefs, "link_seat_avail", "https://api.indianrails.in/v1/seat");

        // Each xyz key starts out holding its own name; all twelve are overwritten unconditionally
        // by every snapshot.
        PrefsUtils.putDefault(prefs, "xyz01", "xyz01");
        PrefsUtils.putDefault(prefs, "xyz02", "xyz02");
        PrefsUtils.putDefault(prefs, "xyz03", "xyz03");
        PrefsUtils.putDefault(prefs, "xyz04", "xyz04");
        PrefsUtils.putDefault(prefs, "xyz05", "xyz05");
        PrefsUtils.putDefault(prefs, "xyz06", "xyz06");
        PrefsUtils.putDefault(prefs, "xyz07", "xyz07");
        PrefsUtils.putDefault(prefs, "xyz08", "xyz08");
        PrefsUtils.putDefault(prefs, "xyz09", "xyz09");
        PrefsUtils.putDefault(prefs, "xyz10", "xyz10");
        PrefsUtils.putDefault(prefs, "xyz11", "xyz11");
        PrefsUtils.putDefault(prefs, "xyz12", "xyz12");

        PrefsUtils.putDefault(prefs, "train_igo_details_Info", "https://api.indianrails.in/v1/newtrainschedule");
        PrefsUtils.putDefault(prefs, "train_igo_btwn_search", "https://api.indianrails.in/v1/newtrainschedule");
        PrefsUtils.putDefault(prefs, "train_igo_AvlNow", "https://api.indianrails.in/v1/newtrainschedule");
        PrefsUtils.putDefault(prefs, "header_igo_api", "https://api.indianrails.in/v1/newtrainschedule");
        // Keep these flags as strings: the listener also writes them with putString, and reading a
        // key with a getter of a different type throws ClassCastException.
        PrefsUtils.putDefault(prefs, "flag_traindetails", "1");
        PrefsUtils.putDefault(prefs, "flag_train_btwn_search", "1");

        PrefsUtils.putDefault(prefs, "link_timetable", "https://api.indianrails.in/v1/newtrainschedule");
        // PNR endpoints; link_pnr and link_pnr2 are replaced independently, so one can change
        // while the other keeps its default.
        PrefsUtils.putDefault(prefs, "link_pnr", "https://www.trainspnrstatus.com/pnrformcheck.php");
        PrefsUtils.putDefault(prefs, "link_pnr2", "https://www.trainspnrstatus.com/pnrformcheck.php");
        PrefsUtils.putDefault(prefs, "link_fare", "https://api.indianrails.in/v1/fare");
        PrefsUtils.putDefault(prefs, "link_station", "https://enquiry.indianrail.gov.in/mntes/q?opt=LiveStation&subOpt=show");
        PrefsUtils.putDefault(prefs, "link_coach", "https://api.indianrails.in/v1/newtrainschedule");
        PrefsUtils.putDefault(prefs, "link_platform", "https://api.indianrails.in/v1/newtrainschedule");

        // Exception-list endpoints for cancelled, partially cancelled, rescheduled and diverted
        // trains, each replaced separately by the listener.
        PrefsUtils.putDefault(prefs, "link_cancelled", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=EC");
        PrefsUtils.putDefault(prefs, "link_partially", "https://enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&subOpt=show");
        PrefsUtils.putDefault(prefs, "link_reshedule", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ER");
        PrefsUtils.putDefault(prefs, "link_diverted", "https://enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&excpType=ED");


        // Written with commit on every launch, replacing any value saved from an earlier snapshot
        // until the listener writes auth_header again.
        prefs.edit().putString("auth_header", "YOUR_AUTH_KEY::4.3.7").commit();

        SeatAvailabilityHelper seatAvailabilityHelper = new SeatAvailabilityHelper(this);
        FareEnquiryShortDbHelper fareEnquiryShortDbHelper = new FareEnquiryShortDbHelper(this);
        LiveStatusDbHelper liveStatusDbHelper = new LiveStatusDbHelper(this);
        TrainSearchDbHelper trainSearchDbHelper = new TrainSearchDbHelper(this);
        // All of these tables are created through the database opened by trainSearchDbHelper; IF
        // NOT EXISTS makes the statements repeatable on every launch without touching existing
        // rows.
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS seat_availability (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text, quota text, class text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS time_table (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS live_status1 (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS pnr_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, pnr text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, train_name_number text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS train_fare_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, day text, month text, year text, train_name_number text, quota text, class text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS station_status (sno INTEGER PRIMARY KEY AUTOINCREMENT, station_name text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS route_schedule (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS coach_loactor (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS platform_enquiry (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_name_number text)");
        trainSearchDbHelper.getWritableDatabase().execSQL("create table IF NOT EXISTS live_status (train_no INTEGER PRIMARY KEY AUTOINCREMENT, src text, dst text, train_name text)");
        // This creates live_status1 in the database behind liveStatusDbHelper, with that helper's
        // own columns; a table of that name already present there is left as it is.
        liveStatusDbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS live_status1 (sno INTEGER PRIMARY KEY AUTOINCREMENT, train_no TEXT, train_name TEXT, src TEXT, dst TEXT)");
        CoachLocatorDbHelper coachLocatorDbHelper = new CoachLocatorDbHelper(this);
        PnrStatusDbHelper pnrStatusDbHelper = new PnrStatusDbHelper(this);
        PlatformEnquiryDbHelper platformEnquiryDbHelper = new PlatformEnquiryDbHelper(this);
        RouteScheduleDbHelper routeScheduleDbHelper = new RouteScheduleDbHelper(this);
        StationStatusHelper stationStatusHelper = new StationStatusHelper(this);
        TimeTableHelper timeTableHelper = new TimeTableHelper(this);
        try {

            // Recent searches are cleared only once, then the flag is stored
            String str_recent_clear = prefs.getString("recent_search_clear", "");
            // An empty flag means the one-time clearing has not finished yet; it is set to "Y"
            // only at the end of the clearing sequence.
            if (str_recent_clear.equals("")) {

                // Clearing continues only if both deleteAll calls return true; if either returns
                // false the flag stays empty and the whole sequence runs again on the next launch.
                if (liveStatusDbHelper.deleteAll()) {

                    if (trainSearchDbHelper.deleteAll()) {

                        fareEnquiryShortDbHelper.deleteAll();
                        liveStatusDbHelper.deleteAll();


                        // Each raw delete has its own try, so a failure on one table, such as a
                        // table missing in that helper's database, neither stops the later tables
                        // nor blocks the flag write.
                        try {
                            coachLocatorDbHelper.getReadableDatabase().execSQL("delete from " + "coach_loactor");
                        } catch (Exception e) {
                            System.out.println("DB=-=- " + "deleteException:: " + e.getMessage());
                        }
                        // pnrStatusDbHelper.deleteAll and clearSeatAvailability have no try of
                        // their own; an exception there jumps to the outer catch, skips the flag
                        // write, and the clearing is retried next launch.
                        pnrStatusDbHelper.deleteAll();

                        try {
                            platformEnquiryDbHelper.getReadableDatabase().execSQL("delete from " + "platform_enquiry");
                        } catch (Exception e) {
                            System.out.println("DB=-=- " + "deleteException:: " + e.getMessage());
                        }
                        try {
                            stationStatusHelper.getReadableDatabase().execSQL("delete from " + "station_status");
                        } catch (Exception e) {
                            System.out.println("DB=-=- " + "deleteException:: " + e.getMessage());
                        }
                        try {
                            routeScheduleDbHelper.getReadableDatabase().execSQL("delete from " + "route_schedule");
                        } catch (Exception e) {
                            System.out.println("DB=-=- " + "deleteException:: " + e.getMessage());
                        }
                        try {
                            timeTableHelper.getReadableDatabase().execSQL("delete from " + "time_table");
                        } catch (Exception e) {
                            System.out.println("DB=-=- " + "deleteException:: " + e.getMessage());
                        }

                        seatAvailabilityHelper.clearSeatAvailability();

                        // Written last, so only a run that gets through every step above marks the
                        // clearing as done.
                        prefs.edit().putString("recent_search_clear", "Y").commit();
                    }

                }

            }
        } catch (Exception e) {
            PrintStream out = System.out;
            // Failures are printed through ErrorLogger and onCreate still continues to the
            // connectivity check.
            ErrorLogger.printError(e, new StringBuilder("ERROR RC <<<<  <<<<  "), out);
        }

        System.out.println("TIMER START 254");
        config = getBaseContext().getResources().getConfiguration();
        // Runs after the defaults are stored, so the preferences already hold usable values even
        // when the device is offline or the fetch fails.
        checkConnectionAndFetch();


    }

    /**
     * Can run many times: from onCreate and again from the onCancelled runnable. Each run
     * re-checks the network before it starts the timer or subscribes.
     */
    final void checkConnectionAndFetch() {

        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network is treated as offline; a network that is still connecting counts
        // as online.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {

            // The dialog is made non-cancelable, so back presses and outside touches cannot
            // dismiss it; the only way out is the Retry button handled by
            // SplashDismissClickListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Please Switch on Internet.");
            builder.setMessage("Please Connect Your Device to Internet or Wifi.");
            builder.setPositiveButton("Retry", new SplashDismissClickListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            // Start the countdown until the config is loaded
            if (!timerRunning) {
                System.out.println("TIMER START 327");
                System.out.println("TIMER START 262");
                // The flag is set before posting, so a later call within the same run of the timer
                // skips this block and no second task is queued.
                timerRunning = true;
                timerTask = new SplashTimerTask(this);
                // The first tick runs one second later on the main thread through the shared
                // handler.
                handler.postDelayed(timerTask, 1000);
            }

            System.out.println("TIMER START 331");

            // Reset so that dataLoaded reflects this subscription and not a snapshot received
            // earlier.
            dataLoaded = false;
            try {
                DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("link").child("0");
                // Detaches the previous listener before a new one is attached, so repeated retries
                // leave only one active listener on the node.
                if (configRef != null && configListener != null) {
                    configRef.removeEventListener(configListener);
                }
                configRef = myRef;

                // addValueEventListener returns the listener it was given, which is stored for
                // later removal. Firebase delivers the current value and then every change, so
                // this handler can run many times and rewrites the preferences each time.
                configListener = myRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {

                            System.out.println("DATA RECEIVED <<<<<< <<<<  ");
                            // getValue maps the snapshot's children onto FareData fields by name
                            // and gives null when the node has no data; a null object or a null
                            // field then throws at its first use and is caught below.
                            FareData value = dataSnapshot.getValue(FareData.class);


                            // URL keys are replaced only when the remote text contains "http"; for
                            // example, a remote value of "off" leaves the stored default in place.
                            if (value.link_search_train.contains("http")) {

                                prefs.edit().putString("link_search_train", value.link_search_train).commit();

                            }
                            if (value.link_livestatus.contains("http")) {

                                prefs.edit().putString("link_livestatus", value.link_livestatus).commit();

                            }

                            if (value.link_seat_avail.contains("http")) {
                                prefs.edit().putString("link_seat_avail", value.link_seat_avail).commit();

                            }


                            if (value.train_igo_details_Info.contains("http")) {
                                prefs.edit().putString("train_igo_details_Info", value.train_igo_details_Info).commit();
                            }
                            if (value.train_igo_btwn_search.contains("http")) {
                                prefs.edit().putString("train_igo_btwn_search", value.train_igo_btwn_search).commit();
                            }
                            if (value.train_igo_AvlNow.contains("http")) {
                                prefs.edit().putString("train_igo_AvlNow", value.train_igo_AvlNow).commit();

                            }
                            // Unlike the URL keys, the xyz values are copied with no check,
                            // whatever the remote node holds.
                            prefs.edit().putString("xyz01", value.xyz01).commit();
                            prefs.edit().putString("xyz02", value.xyz02).commit();
                            prefs.edit().putString("xyz03", value.xyz03).commit();
                            prefs.edit().putString("xyz04", value.xyz04).commit();
                            prefs.edit().putString("xyz05", value.xyz05).commit();
                            prefs.edit().putString("xyz06", value.xyz06).commit();
                            prefs.edit().putString("xyz07", value.xyz07).commit();
                            prefs.edit().putString("xyz08", value.xyz08).commit();
                            prefs.edit().putString("xyz09", value.xyz09).commit();
                            prefs.edit().putString("xyz10", value.xyz10).commit();
                            prefs.edit().putString("xyz11", value.xyz11).commit();
                            prefs.edit().putString("xyz12", value.xyz12).commit();

                            if (value.link_timetable.contains("http")) {
                                prefs.edit().putString("link_timetable", value.link_timetable).commit();

                            }
                            if (value.link_pnr.contains("http")) {

                                prefs.edit().putString("link_pnr", value.link_pnr).commit();

                            }
                            if (value.link_pnr2.contains("http")) {

                                prefs.edit().putString("link_pnr2", value.link_pnr2).commit();

                            }
                            if (value.link_fare.contains("http")) {
                                prefs.edit().putString("link_fare", value.link_fare).commit();

                            }
                            if (value.link_station.contains("http")) {
                                prefs.edit().putString("link_station", value.link_station).commit();

                            }
                            if (value.link_coach.contains("http")) {
                                prefs.edit().putString("link_coach", value.link_coach).commit();

                            }
                            if (value.link_platform.contains("http")) {
                                prefs.edit().putString("link_platform", value.link_platform).commit();

                            }
                            if (value.link_cancelled.contains("http")) {
                                prefs.edit().putString("link_cancelled", value.link_cancelled).commit();

                            }
                            if (value.link_reshedule.contains("http")) {
                                prefs.edit().putString("link_reshedule", value.link_reshedule).commit();

                            }
                            if (value.link_diverted.contains("http")) {
                                prefs.edit().putString("link_diverted", value.link_diverted).commit();

                            }
                            if (value.link_partially.contains("http")) {
                                prefs.edit().putString("link_partially", value.link_partially).commit();

                            }
                            if (value.link_newlivestatus.contains("http")) {

                                prefs.edit().putString("link_newlivestatus", value.link_newlivestatus).commit();
                            }
                            if (value.livestatus_mmt_url.contains("http")) {

                                prefs.edit().putString("livestatus_mmt_url", value.livestatus_mmt_url).commit();
                            }
                            if (value.link_train_new_search_igo.contains("http")) {

                                prefs.edit().putString("link_train_new_search_igo", value.link_train_new_search_igo).commit();
                            }
                            if (value.live_status_red_url.contains("http")) {

                                prefs.edit().putString("live_status_red_url", value.live_status_red_url).commit();
                            }
                            // red_pnr, PNR_flag and header_igo_api are written unconditionally;
                            // PNR_flag is stored as an int, so readers must use getInt for it.
                            prefs.edit().putString("red_pnr", value.red_pnr).commit();
                            prefs.edit().putInt("PNR_flag", value.PNR_flag).commit();
                            prefs.edit().putString("header_igo_api", value.header_igo_api).commit();

                            // String.valueOf keeps these keys string-typed, matching the string
                            // defaults stored in onCreate.
                            prefs.edit().putString("flag_traindetails", String.valueOf(value.flag_traindetails)).commit();
                            prefs.edit().putString("flag_train_btwn_search", String.valueOf(value.flag_train_btwn_search)).commit();

                            prefs.edit().putString("header_ak", String.valueOf(value.header_ak)).commit();
                            prefs.edit().putString("header_mmt_ac", String.valueOf(value.header_mmt_ac)).commit();
                            prefs.edit().putString("header_mmt_cc", String.valueOf(value.header_mmt_cc)).commit();
                            prefs.edit().putString("link_cnf_getRoute", String.valueOf(value.link_cnf_getRoute)).commit();
                            prefs.edit().putString("link_mmt_getRoute", String.valueOf(value.link_mmt_getRoute)).commit();

                            prefs.edit().putString("link_cnf_ls", String.valueOf(value.link_cnf_ls)).commit();
                            prefs.edit().putString("link_ix_ls", String.valueOf(value.link_ix_ls)).commit();
                            // Replaces the auth_header written on launch, for as long as this
                            // snapshot stays current.
                            prefs.edit().putString("auth_header", value.auth_header).commit();

                            prefs.edit().putString("livestatus_mmt", String.valueOf(value.livestatus_mmt)).commit();
                            prefs.edit().putString("livestatus_exp_new", String.valueOf(value.livestatus_exp_new)).commit();
                            prefs.edit().putString("livestatus_exp", String.valueOf(value.livestatus_exp)).commit();

                            prefs.edit().putString("livestatus_exp_new", String.valueOf(value.livestatus_exp_new)).commit();
                            prefs.edit().putString("link_ls_mmt", value.link_ls_mmt).commit();
                            prefs.edit().putString("link_sa_mmt", value.link_sa_mmt).commit();

                            // Reached only after every write above has been committed; an
                            // exception partway through leaves the earlier commits in place and
                            // dataLoaded false.
                            dataLoaded = true;

                        } catch (Exception e) {
                            // A failed snapshot is reported to analytics as a "device_error" event
                            // with Type CATCH; the listener stays registered and the next change
                            // runs the handler again.
                            System.out.println("livestatus x=====>>> " + "LINK CATCH: " + e.getMessage());
                            Bundle bundle = new Bundle();
                            bundle.putString("Type", "CATCH");
                            ErrorLogger.logError(bundle, "Class", "MainActivity - onCreate 1", e, "error");
                            mFirebaseAnalytics.logEvent("device_error", bundle);
                        }

                    }


                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Failed to read value
                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RailwaySplash.this, "Network Error ,Please Wait...", Toast.LENGTH_SHORT).show();
                                // Retrying calls checkConnectionAndFetch, which re-checks the
                                // network, leaves a timer that is already running untouched, and
                                // replaces the cancelled listener with a new one.
                                checkConnectionAndFetch();
                                Log.w("", "Failed to read value.", error.toException());
                                System.out.println("livestatus x=====>>> " + "LINK onCancelled: " + error.getMessage());

                            }
                        };
                        mainHandler.post(myRunnable);


                    }
                });
            } catch (Exception e) {
                // A failure while getting the reference or attaching the listener is only logged;
                // this path does not retry.
                System.out.println("ERROR>>>> " + e.getMessage());
                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH");
                ErrorLogger.logError(bundle, "Class", "MainActivity", e, "error");
                mFirebaseAnalytics.logEvent("device_error", bundle);
            }
        }
    }


    /**
     * Request URL parts; requestKey sends its request to keyUrl.
     */
    String keyUrl = "https://www.railapi.example/indian-railways-api/getkey.php";
    String tokenParam = "token=";
    String serverKeyParam = "&serverKey=";
    String dataUrl = "https://www.railapi.example/indian-railways-api/getdata.php?";
    /**
     * Set to true by requestKey when a key request starts and cleared again in onCreate.
     */
    boolean loading = false;

    /**
     * Static helper that marks the activity as loading, sends a request to keyUrl with
     * SplashConfigCallback as the callback, then logs an "API CALLING" analytics event. Any
     * exception is swallowed, and in that case loading can stay true.
     */
    static void requestKey(RailwaySplash railwaySplash) {
        try {
            railwaySplash.loading = true;
            String url = railwaySplash.keyUrl;
            final network.ApiRequest.ApiRequestBuilder<org.json.JSONObject> apiRequestBuilder =
                    new network.ApiRequest.ApiRequestBuilder<>(url);

            new network.ApiRequest<>(apiRequestBuilder).execute(new SplashConfigCallback(railwaySplash));


            Bundle bundle = new Bundle();
            bundle.putString("Type", "API CALLING ");
            bundle.putString("Class", "SPLASH");
            railwaySplash.mFirebaseAnalytics.logEvent("device_error", bundle);
        } catch (Exception ignored) {
        }

    }

    /**
     * Cancels the pending tick and clears the running flag and the counter, so the next
     * checkConnectionAndFetch can start a fresh timer.
     */
    static void resetTimer(RailwaySplash railwaySplash) {

        railwaySplash.timerRunning = false;
        railwaySplash.handler.removeCallbacks(railwaySplash.timerTask);
        railwaySplash.timerTicks = 0;
    }

    @Override
    protected void onDestroy() {
        // Destroying the banner releases the ad view's resources together with the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        // Stops the timer so no queued tick runs against the destroyed activity, then removes the
        // listener so no later snapshot writes to the preferences through it.
        resetTimer(this);
        if (configRef != null && configListener != null) {
            configRef.removeEventListener(configListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA surface for this window once it is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

}
