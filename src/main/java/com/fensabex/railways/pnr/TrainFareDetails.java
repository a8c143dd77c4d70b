/*
 * Shows the fare for one train journey. onCreate reads the train, stations, date, class and quota
 * from the launching intent, splits the "name-code" strings at their last "-", fills the header
 * text views, builds the fare query URL and then calls fetchFares. fetchFares checks for a mobile
 * or Wi-Fi connection. When offline, it shows a modal dialog whose Yes calls fetchFares again and
 * whose No closes the activity. When online, it shows the loading indicator and hands the request
 * to a FareResponseHandler built with this activity. An adaptive banner ad is created in onCreate
 * and destroyed in onDestroy, and isVisible tracks the resume/pause state.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.alarm.MenuActivity;
import ads.AdRequestFactory;
import network.ApiRequest;
import utils.AppUtils;

public class TrainFareDetails extends MenuActivity
{
    ArrayList<HashMap<String,String>> fareResults = new ArrayList<HashMap<String,String>>();

    TextView sourceText; 
    TextView destinationText;
    TextView trainNameText;
    AVLoadingIndicatorView loadingIndicator;

    String trainNameNo;
    String sourceFullName;
    String destinationFullName;
    String journeyDay;
    String journeyMonth;
    String journeyYear;
    String travelClass;
    String quota;
    String trainNumber;
    String sourceCode;
    String destinationCode;
    String sourceName;
    String destinationName;
    /**
     * Null until onCreate builds it; every fetchFares call, including retries from the offline
     * dialog, reuses this one value.
     */
    String fareUrl=null;
    private FrameLayout adContainer;
    AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.train_fare_heading));

        adContainer=(FrameLayout)findViewById(R.id.banner_container);
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_id));
        // The ad view is placed in banner_container first, then sized and loaded below.
        adContainer.addView(mAdView);

        AdRequest adRequest = AdRequestFactory.buildAdRequest(mAdView,393216);

        DisplayMetrics outMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to density-independent pixels, truncating: 1080 px
        // at density 2.75 is 392.7, so the banner is sized for 392 dp.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);

        sourceText =  (TextView) findViewById(R.id.sourceText);
        destinationText =  (TextView) findViewById(R.id.destinationText);
        trainNameText =  (TextView) findViewById(R.id.trainName);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loadingIndicator);

        // getStringExtra returns null for a missing key, and every one of these eight values is
        // dereferenced below, so the launching intent must supply all of them.
        trainNameNo = getIntent().getStringExtra("train_name_no");
        sourceFullName = getIntent().getStringExtra("src");
        destinationFullName = getIntent().getStringExtra("dst");
        journeyDay = getIntent().getStringExtra("day");
        journeyMonth = getIntent().getStringExtra("month");
        journeyYear = getIntent().getStringExtra("year");
        travelClass = getIntent().getStringExtra("class");
        quota = getIntent().getStringExtra("quota");

        // TrainFare sends "ZZ" in day, month and year for a search with no date: it goes out as
        // is. Otherwise single digits are zero-padded, so "5" becomes "05".
        if(!journeyDay.equals("ZZ") && Integer.parseInt(journeyDay) < 10)
        {
            // Reached for any parsed value below 10, so "0" becomes "00", while "10" to "31" are
            // left as they came; Integer.parseInt throws NumberFormatException for a day that is
            // neither "ZZ" nor a number.
            journeyDay = "0"+journeyDay;
        }
        if(!journeyMonth.equals("ZZ") && Integer.parseInt(journeyMonth)< 10)
        {
            // Same padding for the month, e.g. "3" becomes "03"; the year is never padded.
            journeyMonth = "0"+journeyMonth;
        }

        // fails early when the train name has no "-" separator
        Objects.requireNonNull(trainNameNo.substring(0, trainNameNo.lastIndexOf("-")));
        // Takes the text after the last "-" and trims it: "Sample Mail - 12345" gives "12345".
        trainNumber = trainNameNo.substring(trainNameNo.lastIndexOf("-") + 1 ).trim();
        // The station code is everything after the last "-", untrimmed here because the URL
        // builder trims it. With no "-", lastIndexOf returns -1 and this yields the whole string,
        // but the name split below then throws StringIndexOutOfBoundsException, so both station
        // extras must contain "-".
        sourceCode = sourceFullName.substring(sourceFullName.lastIndexOf("-") + 1);
        destinationCode = destinationFullName.substring(destinationFullName.lastIndexOf("-") + 1);

        // The name keeps any space before the "-": "Central - ABC" shows "Central ".
        sourceName = sourceFullName.substring(0,sourceFullName.lastIndexOf("-"));
        destinationName = destinationFullName.substring(0,destinationFullName.lastIndexOf("-"));

        sourceText.setText(sourceName);
        destinationText.setText(destinationName);
        // The header shows the whole train extra, number included.
        trainNameText.setText(trainNameNo);

        // Parameters are trimmed and joined as they are, without URL encoding. The date goes out
        // as day-month-year: day "5" and month "3" give dt=05-03-<year>, and a dateless search
        // gives dt=ZZ-ZZ-ZZ.
        fareUrl = "http://api.indianrails.in/fare?trainNo="+trainNumber.trim()+"&dt="+journeyDay.trim()+"-"+journeyMonth.trim()+"-"+journeyYear.trim()
                +"&sourceStation="+sourceCode.trim()+"&destinationStation="+destinationCode.trim()+"&class="+travelClass.trim()+"&quota="+quota.trim();

        // The first fetch happens only after fareUrl has been set above.
        fetchFares();
    }

    @SuppressLint("NewApi")
    public void fetchFares()
    {
        boolean isConnected = false;

        // A null ConnectivityManager leaves isConnected false and takes the offline path.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile;
        if (conMgr != null)
        {
            mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Only mobile and Wi-Fi count; getNetworkInfo returns null for a network type the
            // device lacks, hence the null checks.
            isConnected = (mobile != null && mobile.isConnected())
                    || (wifi != null && wifi.isConnected());
        }

        if(isConnected == false)
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) forces a choice. Yes repeats the whole check, so this dialog
            // appears again while the device is still offline; No finishes the activity.
            builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            fetchFares();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            builder.create().show();
        }
        else
        {
            loadingIndicator.setVisibility(View.VISIBLE);

            ApiRequest.ApiRequestBuilder requestBuilder = new ApiRequest.ApiRequestBuilder<>(fareUrl);
            requestBuilder.setPriority(3);

            new ApiRequest<>(requestBuilder)
                    .execute(new FareResponseHandler(this));
        }
    }

    @Override
    protected void onDestroy()
    {
        // The null check covers a destroy that arrives before onCreate assigns the ad view; the ad
        // is released before the activity itself.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        // isVisible is true from onResume until onPause; each callback sets it before calling
        // super.
        isVisible=true;
        super.onResume();
    }


    @Override
    protected void onPause()
    {
        isVisible=false;
        super.onPause();
    }

    /**
     * Declared true, so it reads as visible from construction until the first onPause.
     */
    boolean isVisible=true;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
