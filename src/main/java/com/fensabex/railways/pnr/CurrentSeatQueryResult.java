/*
 * Checks seat availability for a journey that earlier screens saved in the shared preferences.
 * onCreate sets up the toolbar and banner, reads the day, month and year strings and calls
 * checkNetworkAndLoad, which starts SeatAvailabilityTask only when mobile data or wifi is
 * connected. The task reads the train and station codes on the UI thread, looks up the
 * destination's name in the station database and builds the request URL in the background.
 * onPostExecute sends the request with ApiRequest and hands the reply to
 * CurrentSeatResponseListener. chg_date lets the user pick a new date, which replaces the three
 * date fields and runs the whole check again.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;

import network.ApiRequest;
import app.rail.data.RailDataAdapter;
import utils.AppUtils;

//Activity Type / Class Name:: CurrentSeatQueryResult
//Activity Description::	builds the seat availability request from the saved train, stations, date, class and quota
//	and sends it; the template is
//            	http://api.confirmtkt.com/api/trains/trainnumber/availability?source=SRC&destination=DEST&doj=date&travelclass=classcode&quota=quota

public class CurrentSeatQueryResult extends AppCompatActivity {
    android.content.SharedPreferences preferences;

    TextView trainNumberView;
    TextView trainNameView;
    TextView classView;
    TextView quotaView;
    TextView sourceView;
    TextView dateView;
    TextView availabilityView;
    TextView destinationView;
    TextView coachNumberView;
    private FrameLayout adContainer;
    FirebaseAnalytics analytics;
    /**
     * These hold the date parts as strings, read from the "day", "month" and "year" keys. chg_date
     * overwrites them and parses them back with Integer.parseInt.
     */
    String journeyDay;
    String journeyMonth;
    String journeyYear;

    com.wang.avi.AVLoadingIndicatorView loadingIndicator;
    AdView adView;


    public CurrentSeatQueryResult() {
        new LinkedHashSet<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_seat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_schedule_query_title));

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        adContainer = findViewById(R.id.adContainer);
        adView=new AdView(this);
        adView.setAdUnitId(getString(R.string.adaptive_banner_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Dividing the pixel width by the density gives the width in dp, and the cast truncates it
        // toward zero.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)(displayMetrics.widthPixels / displayMetrics.density));
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        AdRequest adRequest_ss = new AdRequest.Builder().build();
        trainNumberView = findViewById(R.id.id_trainno);
        trainNameView = findViewById(R.id.id_trainname);
        classView = findViewById(R.id.idClass);
        quotaView = findViewById(R.id.idQuata);
        ButtonRectangle b = findViewById(R.id.route_button);
        sourceView = findViewById(R.id.id_Source);
        dateView = findViewById(R.id.idDate);
        availabilityView = findViewById(R.id.availability_status);
        destinationView = findViewById(R.id.id_Destination);
        coachNumberView = findViewById(R.id.id_coach_number);

        loadingIndicator = findViewById(R.id.avloadingIndicatorView);
        preferences = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        // Missing keys give empty strings. The request date then becomes "--", and chg_date cannot
        // parse the fields.
        journeyDay = preferences.getString("day", "");
        journeyMonth = preferences.getString("month", "");
        journeyYear = preferences.getString("year", "").trim();

        checkNetworkAndLoad();
    }


    /**
     * Starts the seat availability request when mobile data or wifi is connected,
     * otherwise asks the user to retry or leave.
     */
    @SuppressLint("NewApi")
    public final void checkNetworkAndLoad() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean mobileNwInfo = false;
        boolean wifiNwInfo = false;
        if(connectivityManager!=null)
        {
            final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            final NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                mobileNwInfo = networkInfo.isConnected();
            }
            if (wifi != null) {
                wifiNwInfo = wifi.isConnected();
            }
        }
        // The screen counts as offline when neither network reports connected, including when the
        // ConnectivityManager is missing. In the dialog, Yes checks again and No closes the
        // screen.
        if(!(mobileNwInfo||wifiNwInfo)){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    checkNetworkAndLoad();
                                }
                            }
                    )
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            CurrentSeatQueryResult.this.finish();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
        else {
            // Each call starts a new task on the thread pool, so a retry or a new date sends a
            // fresh request.
            new SeatAvailabilityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
}
    final class SeatAvailabilityTask extends AsyncTask<Void, Void, Void> {
        final CurrentSeatQueryResult activity = CurrentSeatQueryResult.this;

        /**
         * onPreExecute fills these on the UI thread, and doInBackground and onPostExecute read
         * them later. Each task therefore takes the preference values as they were when it
         * started.
         */
        String trainCode;
        String journeyDate;
        String availabilityUrl;
        String quota;
        String travelClass;

        String sourceCode;
        String destinationCode;
        String encodedDestination = null;
        String destinationName;

        @Override
        protected Void doInBackground(Void... param) {
            try{
                // The station database is created if needed and kept open only long enough to read
                // the two stop lists.
                RailDataAdapter adapter = new RailDataAdapter(CurrentSeatQueryResult.this);
                adapter.createDatabase();
                adapter.open2();
                ArrayList<ArrayList<String>> result = new ArrayList<>();
                // [name, code] rows of every stop, so the destination code below finds its name.
                ArrayList<String> stopNames = adapter.getAllStopNames();
                ArrayList<String> stopCodes = adapter.getAllStopCodes();
                adapter.close();
                // Names and codes are paired by index, so both lists must come back in the same
                // order. stopNames needs at least as many entries as stopCodes, otherwise get
                // throws and the catch below leaves the URL unset.
                for (int i = 0; i < stopCodes.size(); i++) {
                    result.add(new ArrayList<>(java.util.Arrays.asList(stopNames.get(i), stopCodes.get(i))));
                }
                for (int i = 0; i < result.size(); i++) {
                    // The first stop whose trimmed code matches destinationCode, ignoring case,
                    // wins. With no match, encodedDestination stays null and destinationName is
                    // not set.
                    if (result.get(i).get(1).trim().equalsIgnoreCase(destinationCode)) {
                        // For New Delhi with code NDLS, this encodes "New Delhi - NDLS" as
                        // "New+Delhi+-+NDLS", which is then decoded back into destinationName.
                        encodedDestination = URLEncoder.encode(result.get(i).get(0) + " - " + result.get(i).get(1),
                                "utf-8");
                        break;
                    }
                }
                if (encodedDestination != null) {
                    destinationName = URLDecoder.decode(encodedDestination, "utf-8");
                }

                System.out.println("url_destination_name::: " + encodedDestination);
                // Class and quota are read here on the background thread, from the "classopt" and
                // "quata" keys. The other fields were read in onPreExecute.
                travelClass = preferences.getString("classopt", "").trim();
                quota = preferences.getString("quata", "").trim();

                // Codes, date, class and quota go into the query unencoded, so each is used
                // exactly as saved.
                availabilityUrl = "http://api.confirmtkt.com/api/trains/" + trainCode + "/availability?"
                        + "source=" + sourceCode + "&destination=" + destinationCode + "&doj=" + journeyDate + "&travelclass="
                        + travelClass + "&quota=" + quota;
                System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaa::: url::: Seat:: "+availabilityUrl);

                }
            catch (Exception ex) {
                    }
                    return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The request goes out from the UI thread once the URL exists, with priority 4.
                // CurrentSeatResponseListener receives this task together with the response.
                ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder<String>(availabilityUrl);
                builder.setPriority(4);
                ApiRequest<String> jsonRequest = new ApiRequest<>(builder);
                jsonRequest.execute(new CurrentSeatResponseListener(SeatAvailabilityTask.this));

            }
            catch (Exception ex) {
                // Any exception while building or sending the request hides the spinner and shows
                // a short toast.
                loadingIndicator.setVisibility(View.GONE);
                Toast.makeText(CurrentSeatQueryResult.this, "Unable to fetch seat availability", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            try {
                loadingIndicator.setVisibility(View.VISIBLE);
                // Train and station codes are trimmed copies of the saved values; missing keys
                // give empty strings.
                trainCode = preferences.getString("traincode", "").trim();
                preferences.getString("trainname", "").trim().replace(" ", "%20");
                // Day, month and year are joined with hyphens and no zero padding, so day 5 of
                // month 3 gives "5-3-" followed by the year.
                journeyDate = journeyDay.trim() + "-" + journeyMonth.trim() + "-" + journeyYear.trim();
                System.out.println("DATE---:x: "+journeyDate);

                URLEncoder.encode(preferences.getString("fare_source_name", "").trim(), "utf-8");
                destinationCode = preferences.getString("dstcode", "").trim();
                sourceCode = preferences.getString("srccode", "").trim();

            }
            catch (Exception ex) {
            }


        }

    }



    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
           this.onBackPressed();// app icon in action bar clicked; go home
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    public void route_data(View view) {
        Intent intent = new Intent(CurrentSeatQueryResult.this, RouteResult.class);
        // The route screen reads the train's name from "src5" and its bare code from "traincode".
        // commit writes synchronously, so the value is saved before RouteResult starts.
        preferences.edit().putString("src5",preferences.getString("trainname","").trim()).commit();
        startActivity(intent);

    }



    //--------------------------------------------- Activity life cycle (Seat Availability Activity)---------------------------------------------
    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    //--------------------------------------------- Activity life cycle Ends (Seat Availability Activity)---------------------------------------------


    /**
     * This method chooses the date for current seat query from user.
     *
     */

    public void chg_date(View view) {
        // The picker counts months from 0, so monthOfYear 2 is stored as "3". The initial month
        // below subtracts 1 to convert back.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view,int year, int monthOfYear,int dayOfMonth) {
                Date date1 = new Date();
                Date date = new Date(date1.getTime() - 1000);
                view.setMinDate(date.getTime());
                journeyDay=String.valueOf(dayOfMonth);
                journeyMonth=String.valueOf(monthOfYear+1);
                journeyYear=String.valueOf(year);
                // A new date reruns the network check, which sends a new availability request
                // using the updated fields.
                checkNetworkAndLoad();
            }
        }, Integer.parseInt(journeyYear), Integer.parseInt(journeyMonth) - 1, Integer.parseInt(journeyDay));
        Date date1 = new Date();
        // The minimum date is one second before now, which keeps today selectable while earlier
        // days are disabled.
        Date date = new Date(date1.getTime() - 1000);
        dialog.getDatePicker().setMinDate(date.getTime());
        dialog.show();
    }
}
