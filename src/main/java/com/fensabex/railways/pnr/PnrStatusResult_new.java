/*
 * Shows the result of a PNR lookup. onCreate wires the toolbar, an adaptive banner ad and the
 * train shortcut buttons, and reads endpoint settings from shared preferences. It then either
 * subscribes to a Firebase Realtime Database node that can replace those settings, or goes
 * straight to checkNetworkConnection. checkNetworkConnection gates fetchPnrStatus, which queries
 * one of two endpoints chosen by the mode field and can fall back to the other. Both response
 * paths fill the same header views and fields, and the shortcut buttons, map link and WiFi label
 * read those fields later; sharebutton saves a screenshot of the window and passes it to
 * shareFile.
 */
package com.fensabex.railways.pnr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fensabex.railways.pnr.Utility.NonScrollListView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.BerthChanceAdapter;
import adapters.PassengerStatusAdapter;
import analytics.TrainTimeUtils;
import app.rail.data.RailDataAdapter;
import errors.ApiError;
import listeners.ResponseListener;
import model.FareData;
import app.ui.ViewHelpersKt;
import network.ApiRequest;

/**
 * Keeps the latest parsed response in fields (trainName, trainNumber, sourceCode, latitude,
 * longitude, wifiStatus, passengers) so the navigation buttons, map link and WiFi label can use it
 * after a fetch; until a response arrives, these fields are still null, zero or their initial
 * strings.
 */
public class PnrStatusResult_new extends AppCompatActivity {
    ImageView refreshButton;
    AdView adView;
    TextView sourceNameText, destNameText, departureDateText, departureTimeText, arrivalDateText, arrivalTimeText, journeyClassText, durationText, fromStationText, toStationText, chartStatusText, pnrText, wifiText;
    LinearLayout platformLayout, resultLayout;
    private FirebaseDatabase database;
    private DatabaseReference linkRef;
    private ValueEventListener linkListener;
    AVLoadingIndicatorView loadingIndicator;
    BerthChanceAdapter passengerAdapter;
    NonScrollListView passengerList;
    SharedPreferences prefs;
    JSONArray passengers;
    /**
     * Picks the endpoint in fetchPnrStatus: 1 requests linkPnr2 and reads fields nested under
     * "data", while 2 requests redPnrUrl and reads them at the top level. It starts from the
     * PNR_flag preference, may be replaced by the database record, and is switched between 1 and 2
     * by the fallback logic.
     */
    int mode = 0;
    /**
     * Coordinates of the source station from the local rail database; they stay 0.0 if that lookup
     * never succeeds, and OpenGoogleMap uses them as they are.
     */
    double latitude, longitude;
    /**
     * wifiStatus starts at "0", so the WiFi label reads "not available" whenever the station
     * lookup does not set it.
     */
    String sourceCode = null, sourceName = null, chartStatus = null, journeyClass = null, destName = null, trainName = null, trainNumber = null, wifiStatus = "0";
    private FrameLayout adContainer;
    private FirebaseAnalytics analytics;
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Prefix of the mode 1 URL; the PNR is appended directly with no separator added.
     */
    String linkPnr2 = "";
    /**
     * Prefix of the mode 2 URL, built the same way; onCreate also compares it with one fixed
     * address to decide whether to subscribe to the database.
     */
    String redPnrUrl = "";

    /**
     * Sent as the x-api-key header on both requests; onCreate overwrites it with the stored
     * "xyz12" preference before any fetch starts.
     */
    String apiKey = ".";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views and click listeners are set up before any fetch starts, so the first response
        // always finds its target views in place; the fetch is started as the last step, either
        // directly or from the database callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status_results_page_new);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.pnr_status));
        ImageView backarrow = findViewById(R.id.backarrow);
        refreshButton = findViewById(R.id.refreshButton);
        adContainer = findViewById(R.id.adsView);
        adView = new AdView(this);
        durationText = findViewById(R.id.duration);
        adView.setAdUnitId(getResources().getString(R.string.banner_pnr));
        adContainer.addView(adView);

        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        AdRequest request = new AdRequest.Builder().build();
        wifiText = findViewById(R.id.wifi_text);


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the physical screen width to dp for the adaptive banner; for example, 1080 px
        // at density 2.75 gives 392.7, which is truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and set it on the ad view.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);

        adView.loadAd(request);

        AdRequest adRequest = new AdRequest.Builder().build();
        prefs = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        this.analytics = FirebaseAnalytics.getInstance(this);
        sourceNameText = findViewById(R.id.source_name);
        destNameText = findViewById(R.id.destination_name);
        departureDateText = findViewById(R.id.departure_date);
        departureTimeText = findViewById(R.id.departure_time);
        arrivalDateText = findViewById(R.id.arrival_date);
        arrivalTimeText = findViewById(R.id.arrival_time);
        journeyClassText = findViewById(R.id.journey_class);
        fromStationText = findViewById(R.id.from_station);
        toStationText = findViewById(R.id.to_station);
        chartStatusText = findViewById(R.id.chart_status);
        pnrText = findViewById(R.id.pnr_number);
        CardView platCardView = findViewById(R.id.plat_cardview);
        platformLayout = findViewById(R.id.check_platform_layout);
        loadingIndicator = findViewById(R.id.loading_indicator);
        passengerList = findViewById(R.id.passenger_list);
        resultLayout = findViewById(R.id.result_layout);
        // Results stay hidden until a response has filled in both the header and the
        // passengers.
        resultLayout.setVisibility(View.GONE);
        pnrText.setText("PNR:" + getIntent().getStringExtra("pnr"));
        String oldformat = "dd-MM-yyyy";
        SimpleDateFormat newFormat2 = new SimpleDateFormat(oldformat, Locale.US);

        String newformat = "E dd MMM, yyyy";
        SimpleDateFormat newFormat = new SimpleDateFormat(newformat, Locale.US);

        // Endpoint settings cached from an earlier database record; with nothing stored, mode
        // defaults to 1.
        mode = prefs.getInt("PNR_flag", 1);
        redPnrUrl = prefs.getString("red_pnr", "");
        linkPnr2 = prefs.getString("link_pnr2", "");
        System.out.print("DATA>>>> ");
        System.out.print("DATA>>>>" + mode);
        System.out.print("DATA>>>> " + redPnrUrl);
        System.out.print("DATA>>>> " + linkPnr2);

        String linkpnr321 = prefs.getString("xyz07", "xyz07");
        String linkpnr3211 = prefs.getString("xyz08", "xyz08");
        String linkpnr3212 = prefs.getString("xyz09", "xyz09");
        String linkpnr3213 = prefs.getString("xyz10", "xyz10");
        String linkpnr3214 = prefs.getString("xyz11", "xyz11");
        String linkpnr3215 = prefs.getString("xyz12", "xyz12");
        // Of the preferences read just above, only "xyz12" is used, and it becomes the request
        // header key.
        apiKey = linkpnr3215;




        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // A refresh calls fetchPnrStatus directly, skipping the connectivity dialog, and keeps
        // whatever mode the last fetch left behind.
        refreshButton.setOnClickListener(v -> {
            refreshButton.startAnimation(animation);
            Toast.makeText(PnrStatusResult_new.this, "Refreshing", Toast.LENGTH_SHORT).show();
            fetchPnrStatus();
        });

        LinearLayout pnrLiveTrainStatusButton = findViewById(R.id.pnr_live_train_status_button);
        // Hands the train to RouteResult through the "traincode" and "src5" preferences rather
        // than intent extras; commit() writes synchronously, so both values are stored before the
        // new activity starts. Stars are stripped from the number, for example "12951*" becomes
        // "12951".
        pnrLiveTrainStatusButton.setOnClickListener(v -> {
            System.out.println("Train number:::::::::" + PnrStatusResult_new.this.trainName + "-"
                    + PnrStatusResult_new.this.trainNumber);
            Intent livetrainintent = new Intent(PnrStatusResult_new.this, RouteResult.class);
            try {
                String trainc = PnrStatusResult_new.this.trainNumber;
                trainc = trainc.replace("*", "");
                trainc = trainc.trim();

                prefs.edit().putString("traincode", trainc).commit();
                prefs.edit().putString("src5", PnrStatusResult_new.this.trainName.trim()).commit();
            } catch (Exception e) {

                prefs.edit().putString("traincode", PnrStatusResult_new.this.trainNumber.trim()).commit();
                prefs.edit().putString("src5", PnrStatusResult_new.this.trainName.trim()).commit();
            }
            ViewHelpersKt.useViewAnimator = true;
            startActivity(livetrainintent);
        });

        LinearLayout pnrCoachPositionButton = findViewById(R.id.pnr_train_coach_position_button);
        // Cleans the train number the same way as the route button, but passes it and the name as
        // the intent extras coach_no and coach_name.
        pnrCoachPositionButton.setOnClickListener(v -> {
            String newstring;
            try {
                String trainc = PnrStatusResult_new.this.trainNumber;
                trainc = trainc.replace("*", "");
                trainc = trainc.trim();
                newstring = trainc;
            } catch (Exception e) {
                newstring = PnrStatusResult_new.this.trainNumber.trim();
            }
            Intent coachintetn = new Intent(PnrStatusResult_new.this, CoachLocatorDetails.class);
            coachintetn.putExtra("coach_no", newstring);
            coachintetn.putExtra("coach_name", PnrStatusResult_new.this.trainName);
            ViewHelpersKt.useViewAnimator = true;
            startActivity(coachintetn);
        });
        LinearLayout pnrlivestatusbutton = findViewById(R.id.pnr_live_status_button);
        // This button and the platform button pass trainNumber unchanged, including any '*', and
        // the live status screen gets an empty dateOfJourney.
        pnrlivestatusbutton.setOnClickListener(v -> {

            Intent liveStatusIntent = new Intent(PnrStatusResult_new.this, LiveStatusResult_expandable.class);
            liveStatusIntent.putExtra("train_no", PnrStatusResult_new.this.trainNumber);
            liveStatusIntent.putExtra("train_name", PnrStatusResult_new.this.trainName);
            liveStatusIntent.putExtra("dateOfJourney", "");

            ViewHelpersKt.useViewAnimator = true;
            startActivity(liveStatusIntent);

        });
        platformLayout.setOnClickListener(v -> {
            Intent platformIntent = new Intent(PnrStatusResult_new.this, PlatformEnquiryDetails.class);
            platformIntent.putExtra("train_no", PnrStatusResult_new.this.trainNumber);
            platformIntent.putExtra("train_name", PnrStatusResult_new.this.trainName);
            ViewHelpersKt.useViewAnimator = true;
            startActivity(platformIntent);
        });

        // Only when the cached redPnrUrl equals this one address does the screen wait for database
        // node link/0 before fetching; otherwise it fetches with the cached settings straight
        // away.
        if (redPnrUrl.equals("https://www.trainspnrstatus.com/pnrformcheck.php")) {
            try {
                database = FirebaseDatabase.getInstance();
                DatabaseReference myRef2 = database.getReference("your-firebase-project-id");
                linkRef = database.getReference("link").child("0");
                // The listener fires once with the current value and again on every later change
                // until onDestroy removes it. Each call ends in checkNetworkConnection, so every
                // update to the node starts another fetch while the screen is open.
                linkListener = linkRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            FareData post = dataSnapshot.getValue(FareData.class);
                            if (post != null) {
                                // Config is applied and a fetch started only when link_pnr
                                // contains "http". A non-null record without it fetches with the
                                // cached values. A null link_pnr throws and lands in the catch
                                // below, which does fetch.
                                if (post.link_pnr.contains("http")) {
                                    // The new values are persisted so later launches start from
                                    // them, and copied into fields so this fetch uses them at
                                    // once; because mode and PNR_flag now match, the fallback in
                                    // fetchPnrStatus is allowed.
                                    prefs.edit().putString("red_pnr", post.red_pnr).commit();
                                    prefs.edit().putInt("PNR_flag", post.PNR_flag).commit();
                                    prefs.edit().putString("link_pnr2", post.link_pnr2).commit();
                                    redPnrUrl = post.red_pnr;
                                    linkPnr2 = post.link_pnr2;
                                    mode = post.PNR_flag;
                                    checkNetworkConnection();
                                } else {
                                    checkNetworkConnection();
                                }
                            } else {
                                checkNetworkConnection();
                            }
                        } catch (Exception ex) {
                            checkNetworkConnection();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // If the read is cancelled, no fetch starts from this path; only the error
                        // text is shown.
                        Toast.makeText(PnrStatusResult_new.this, error.toException().toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                // A failure while setting up the subscription is logged as a device_error
                // analytics event, and no fetch starts.
                Bundle params2 = new Bundle();
                params2.putString("Type", "CATCH");
                params2.putString("Class", "PNR Result - onCreate 2");
                params2.putString("error", e.getMessage());
                this.analytics.logEvent("device_error", params2);
            }
        } else {
            checkNetworkConnection();
        }


    }



    private void fetchPnrStatus() {
        // Every failure path applies one rule: if the stored PNR_flag equals the current mode,
        // switch to the other mode and refetch; otherwise show a toast and stop. With PNR_flag 1,
        // a failure in mode 1 switches to mode 2, and a failure there gives 1 != 2, so the toast
        // ends it. mode keeps the value it was switched to, so later refreshes start from it. A
        // mode other than 1 or 2 sends no request and leaves the spinner showing.
        loadingIndicator.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        System.out.print("VALUE >>>" + mode);
        if (mode == 1) {
            String pnr = getIntent().getStringExtra("pnr");
            final String url_pnr = linkPnr2 + "" + pnr;
            System.out.println("data::::::::::::::::: url_pnr:12212 " + url_pnr);

            ApiRequest.ApiRequestBuilder<JSONObject> builder =
                    new ApiRequest.ApiRequestBuilder<>(url_pnr);
            builder.addHeader("x-api-key", apiKey);
            builder.setPriority(3);
    new ApiRequest<JSONObject>(builder)
            .getAsJsonObject(new ResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // Any exception in this block, from a missing key or from a TrainTimeUtils
                    // call, falls to the catch below; views already set keep their partial values.
                    try {
                        System.out.print("DATA<<<<< " + response.toString());
                        response = response.getJSONObject("data");
                        trainName = response.getString("trainName");
                        departureDateText.setText(TrainTimeUtils.formatDateLabel(response.getString("doj")));
                        departureTimeText.setText(response.getString("pnr_depart_time"));
                        arrivalDateText.setText(TrainTimeUtils.formatDateLabel(response.getString("pnr_arrival_date")));
                        arrivalTimeText.setText(response.getString("pnr_arrival_time"));
                        trainNumber = response.getString("train_no");
                        // These results are discarded, but a missing key still throws, which sends
                        // the response to the fallback path.
                        response.getString("doj");
                        response.getString("class");
                        sourceName = response.getJSONObject("from").getString("stationName");
                        sourceCode = response.getJSONObject("from").getString("stationCode");
                        destName = response.getJSONObject("to").getString("stationName");
                        journeyClass = response.getJSONObject("to").getString("journeyClassName");
                        chartStatus = response.getString("chartPrepared");
                        chartStatusText.setText(chartStatus);
                        sourceNameText.setText(sourceName);
                        destNameText.setText(destName);
                        journeyClassText.setText(journeyClass);
                        // Duration is derived from the "doj depart_time" and "arrival_date
                        // arrival_time" string pairs by TrainTimeUtils.durationBetween.
                        String actualTime = TrainTimeUtils.durationBetween(response.getString("doj") + " " + response.getString("pnr_depart_time"), response.getString("pnr_arrival_date") + " " + response.getString("pnr_arrival_time"));
                        durationText.setText(actualTime);

                        try {
                            // The station record is a comma-separated "latitude,longitude,wifi"
                            // string; for example, "12.9,77.6,1" gives latitude 12.9, longitude
                            // 77.6 and wifiStatus "1". A failed lookup only prints the trace, so
                            // the rest of the response is still shown.
                            RailDataAdapter myDbHelper = new RailDataAdapter(PnrStatusResult_new.this);

                            myDbHelper.createDatabase();
                            myDbHelper.open2();
                            String stnDetails = myDbHelper.getStopCoordinates(sourceCode);
                            wifiStatus = stnDetails.split(",")[2];
                            latitude = Double.parseDouble(stnDetails.split(",")[0]);
                            longitude = Double.parseDouble(stnDetails.split(",")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Any value other than "0", ignoring case, is shown as WiFi being
                        // available.
                        if (wifiStatus.equalsIgnoreCase("0")) {
                            wifiText.setText("Free WiFi not available at " + sourceCode);
                        } else {
                            wifiText.setText("Free WiFi available at " + sourceCode);
                        }


                        fromStationText.setText(sourceName);
                        toStationText.setText(destName);
                        passengers = response.getJSONArray("paxInfo");
                        // This local variable hides the passengerAdapter field, which this path
                        // leaves unchanged; mode 1 rows use PassengerStatusAdapter with "odin",
                        // while mode 2 rows use BerthChanceAdapter.
                        PassengerStatusAdapter passengerAdapter = new PassengerStatusAdapter(PnrStatusResult_new.this, passengers, "odin");
                        passengerList.setAdapter(passengerAdapter);
                        loadingIndicator.setVisibility(View.INVISIBLE);
                        resultLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                        // Same fallback rule as the class comment describes, applied to parse
                        // failures of a mode 1 response.
                        int prefMode = prefs.getInt("PNR_flag", 1);
                        if (prefMode != mode) {
                            loadingIndicator.setVisibility(View.INVISIBLE);
                            resultLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(PnrStatusResult_new.this, "Something Went Wrong try Later", Toast.LENGTH_SHORT).show();
                        } else {
                            mode = 2;
                            fetchPnrStatus();
                        }
                    }

                }

                @Override
                public void onError(ApiError error) {
                    // Transport errors in mode 1 follow the same rule, switching to mode 2 only
                    // when the stored flag is still 1.
                    int prefMode = prefs.getInt("PNR_flag", 1);
                    if (prefMode != mode) {
                        loadingIndicator.setVisibility(View.INVISIBLE);
                        resultLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(PnrStatusResult_new.this, "Something Went Wrong TRy Later", Toast.LENGTH_SHORT).show();
                    } else {
                        mode = 2;
                        fetchPnrStatus();
                    }
                }
            });
        }


        // This is a separate if rather than an else, so it is checked after the mode 1 request has
        // been issued.
        if (mode == 2) {
            String pnr = getIntent().getStringExtra("pnr");
            final String url_pnr = redPnrUrl + "" + pnr;
            System.out.println("data::::::::::::::::: url_pnr11111122222: " + url_pnr);

            ApiRequest.ApiRequestBuilder<JSONObject> builder =
                    new ApiRequest.ApiRequestBuilder<>(url_pnr);
            builder.addHeader("x-api-key", apiKey);
            builder.setPriority(3);

            // Mode 2 failures fall back to mode 1 under the same rule, so a stored flag of 2 lets
            // the two endpoints fall back in the opposite order.
            new ApiRequest<JSONObject>(builder).getAsJsonObject(new ResponseListener() {

                @Override
                public void onError(ApiError error) {
                    System.out.print("ERRORRRRRR-577");
                    int prefMode = prefs.getInt("PNR_flag", 1);
                    if (prefMode != mode) {
                        loadingIndicator.setVisibility(View.INVISIBLE);
                        resultLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(PnrStatusResult_new.this, "Something Went Wrong TRy Later", Toast.LENGTH_SHORT).show();
                    } else {
                        mode = 1;
                        fetchPnrStatus();
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    System.out.println("data::::::::::::::::: RESP1: " + response.toString());
                    try {
                        // A response that contains "errorcode" is treated as a final answer: its
                        // errormsg is shown, and no fallback is tried.
                        if (response.has("errorcode")) {
                            Toast.makeText(PnrStatusResult_new.this, response.getString("errormsg"), Toast.LENGTH_SHORT).show();
                            loadingIndicator.setVisibility(View.INVISIBLE);
                            resultLayout.setVisibility(View.INVISIBLE);
                            return;
                        } else {
                            trainName = response.getString("trainName");
                            // splitDateTime splits one combined string into the date at index 0
                            // and the time at index 1.
                            departureDateText.setText(TrainTimeUtils.splitDateTime(response.getString("departureTime"))[0]);
                            departureTimeText.setText(TrainTimeUtils.splitDateTime(response.getString("departureTime"))[1]);
                            arrivalDateText.setText(TrainTimeUtils.splitDateTime(response.getString("arrivalTime"))[0]);
                            arrivalTimeText.setText(TrainTimeUtils.splitDateTime(response.getString("arrivalTime"))[1]);
                            trainNumber = response.getString("trainNumber");
                            sourceName = response.getString("srcName");
                            sourceCode = response.getString("srcCode");
                            destName = response.getString("dstCode");
                            journeyClass = response.getString("dstName");
                            chartStatus = response.getString("chartStatus");
                            chartStatusText.setText(chartStatus);
                            sourceNameText.setText(sourceName);
                            destNameText.setText(journeyClass);
                            journeyClassText.setText(response.getString("journeyClassName"));
                            String depTime = response.getString("departureTime");
                            String arrTime = response.getString("arrivalTime");

                            // Duration example: a departure of T10:00:00 and an arrival of
                            // T14:30:00 on the same day give 16,200,000 ms, which is 270 minutes
                            // passed to formatMinutes. If either string fails to parse, diff stays
                            // 0.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            long diff = 0;
                            try {
                                Date d1 = format.parse(depTime);
                                Date d2 = format.parse(arrTime);

                                // in milliseconds
                                diff = d2.getTime() - d1.getTime();

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String actualTime = TrainTimeUtils.formatMinutes(diff / (60 * 1000));
                            durationText.setText(actualTime);
                        }


                    } catch (JSONException e) {
                        // A JSON error in the header fields applies the fallback rule and returns
                        // before the station lookup and the passenger list.
                        e.printStackTrace();
                        int prefMode = prefs.getInt("PNR_flag", 1);
                        if (prefMode != mode) {
                            loadingIndicator.setVisibility(View.INVISIBLE);
                            resultLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(PnrStatusResult_new.this, "Something Went Wrong TRy Later", Toast.LENGTH_SHORT).show();
                        } else {
                            mode = 1;
                            fetchPnrStatus();
                        }
                        return;
                    }

                    try {
                        RailDataAdapter myDbHelper = new RailDataAdapter(PnrStatusResult_new.this);

                        myDbHelper.createDatabase();
                        myDbHelper.open2();
                        String stnDetails = myDbHelper.getStopCoordinates(sourceCode);

                        wifiStatus = stnDetails.split(",")[2];
                        latitude = Double.parseDouble(stnDetails.split(",")[0]);
                        longitude = Double.parseDouble(stnDetails.split(",")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing "passengers" array also triggers the fallback, even though the
                    // header views are already filled.
                    try {
                        if (wifiStatus.equalsIgnoreCase("0")) {
                            wifiText.setText("Free WiFi not available at " + sourceCode);
                        } else {
                            wifiText.setText("Free WiFi available at " + sourceCode);
                        }


                        // Mode 2 shows the station code in the from field, where mode 1 shows the
                        // station name.
                        fromStationText.setText(sourceCode);
                        toStationText.setText(destName);
                        passengers = response.getJSONArray("passengers");
                        passengerAdapter = new BerthChanceAdapter(PnrStatusResult_new.this, passengers);
                        passengerList.setAdapter(passengerAdapter);
                        // resultLayout is revealed only after the passenger
                        // adapter is attached.
                        loadingIndicator.setVisibility(View.INVISIBLE);
                        resultLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        int prefMode = prefs.getInt("PNR_flag", 1);
                        if (prefMode != mode) {
                            loadingIndicator.setVisibility(View.INVISIBLE);
                            resultLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(PnrStatusResult_new.this, "Something Went Wrong TRy Later", Toast.LENGTH_SHORT).show();
                        } else {
                            mode = 1;
                            fetchPnrStatus();
                        }
                    }

                }
            });
        }
    }

    private void shareFile(File file) {
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException. The read grant flag lets the chosen app open the content URI,
        // and the text extra travels with the image.
        Uri uri = FileProvider.getUriForFile(PnrStatusResult_new.this, "com.fensabex.railways.pnr.provider", file);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_TEXT, "Here is Your PNR details shared via Indian Railway TImeTable App Download from Below link https://play.google.com/store/apps/details?id=" + getPackageName());
        i.putExtra(Intent.EXTRA_STREAM, uri);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(i, "Share With"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(PnrStatusResult_new.this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    public void sharebutton(View v) {

        // If write permission is missing, this call only requests it and shares nothing; a
        // screenshot is shared on a later tap once permission has been granted.
        int actionCode = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean b = false;
        if (actionCode != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PnrStatusResult_new.this, storagePermissions, 1);
        } else if (actionCode == PackageManager.PERMISSION_GRANTED) {
            b = true;
        }

        if (b) {
            // Captures the whole decor view, including the toolbar and ad; createBitmap copies the
            // drawing cache before the cache is disabled, so the shared image does not depend on
            // the cache bitmap.
            View root = getWindow().getDecorView();
            final String dateTime = DateFormat.format("MM-dd-yyyy_hhmmss", new Date()).toString();
            FileOutputStream out;
            try {
                // The folder sits in the app's own external pictures directory; mkdir creates only
                // this last level.
                File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FileShare");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String mPath = dir + "/Indian_railway" + "-" + dateTime + ".png";
                root.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(root.getDrawingCache());
                root.setDrawingCacheEnabled(false);
                File imageFile = new File(mPath);
                out = new FileOutputStream(imageFile);
                // written records whether the PNG was fully flushed. The finally block always
                // closes the stream and deletes an incomplete file, and the IOException still
                // reaches the outer catch, so shareFile is skipped.
                boolean written = false;
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    written = true;
                } finally {
                    out.close();
                    if (!written) {
                        imageFile.delete();
                    }
                }
                shareFile(imageFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkNetworkConnection() {
        // The device counts as online only if the mobile or WiFi network info reports connected;
        // no other network types are checked.
        final boolean[] isConnected = new boolean[1];
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            boolean mobileConnected = false;
            if (mobile != null) {
                mobileConnected = mobile.isConnected();
            }

            boolean wifiConnected = false;
            if (wifi != null) {
                wifiConnected = wifi.isConnected();
            }

            if (mobileConnected || wifiConnected) {
                isConnected[0] = true;
            } else {
                isConnected[0] = false;
            }
        } else {
            isConnected[0] = false;
        }

        if (!isConnected[0]) {
            // The dialog cannot be dismissed. "Yes" runs the check again, which shows a new dialog
            // if the device is still offline or fetches once it is online, and "No" closes the
            // activity.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            checkNetworkConnection();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    finish();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            fetchPnrStatus();
        }
    }

    public void OpenGoogleMap(View v) {
        // Locale.ENGLISH keeps a decimal point in %f, so locales that use a comma cannot break the
        // query; before a station lookup succeeds, the link points at 0.0,0.0.
        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", latitude, longitude);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    public void connectwifi(View v) {
        startActivity(new Intent(this, RailwayWiFi.class));
    }

    public void whatisrac(View v) {
        startActivity(new Intent(this, Train_QNA.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        // The toolbar's up arrow is handled as a back press, and every other item goes to the
        // default handling.
        int item_id = menu_item.getItemId();
        if (item_id != android.R.id.home) {
            return super.onOptionsItemSelected(menu_item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Asks the runtime to run garbage collection each time the screen resumes.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Removing the database listener stops config updates from starting fetches after the
        // activity is gone; destroying the banner releases the ad view.
        if (linkRef != null && linkListener != null) {
            linkRef.removeEventListener(linkListener);
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
