/*
 * Screen where the user picks a station and opens StationStatusResult for it. It starts with a
 * placeholder and a tappable search row that opens SearchStation_Pass. When request 1 returns OK
 * with data, onActivityResult stores the station name and code, shows them and hides the
 * placeholder. submit reads the two text views, so it relies on that result having filled them,
 * and it compares the name text with the station_hint string before launching. A banner ad is
 * loaded in onCreate and destroyed in onDestroy.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.ActivityTransitions;
import utils.AppUtils;

import java.util.ArrayList;

public class StationStatus extends AppCompatActivity {
    private FirebaseAnalytics analytics;
    LinearLayout resultLayout,searchLayout,placeholderLayout;
    TextView stationNameView, stationCodeView;
    /**
     * onActivityResult keeps these in step with the two text views, and onCreate resets them to
     * empty.
     */
    String stationName="",stationCode="";
    AdView mAdView;

    public StationStatus() {
        new ArrayList<>();
    }

    public void submit(View v) {
        try {
            Intent send = new Intent(this, StationStatusResult.class);
            // A name equal to the station_hint string counts as no station picked, so a toast
            // appears instead of the launch.
            if (stationNameView.getText().toString().equals(getResources().getString(R.string.station_hint))){
                Toast.makeText(StationStatus.this,getResources().getString(R.string.error_station), Toast.LENGTH_SHORT).show();
            }else {
                send.putExtra("name", stationNameView.getText().toString());
                send.putExtra("code", stationCodeView.getText().toString());
                startActivity(send);
            }
        }catch (Exception e){
            Bundle bundle = AppUtils.createBundle("Type", "CATCH",
                    "Class", "StationStatus - submit 2");
            bundle.putString("error", e.getMessage());
            analytics.logEvent("device_error", bundle);
        }
        // Runs after either branch and after a caught error, not only when the result screen
        // starts.
        ActivityTransitions.applyTransition(this);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Only a request-1 OK result that carries an Intent fills the views; any other
                // result leaves them unchanged.
                if (data!=null) {
                    stationName = data.getStringExtra("STATION");
                    stationCode = data.getStringExtra("STATION_CODE");
                    placeholderLayout.setVisibility(View.GONE);
                    stationCodeView.setText(stationCode);
                    stationNameView.setText(stationName);
                    resultLayout.setVisibility(View.VISIBLE);
                    // Black text marks a picked station in the name view.
                    stationNameView.setTextColor(Color.parseColor("#000000"));
                }
            }
        }
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_station_status);
        {
            // Lets the window draw its own status bar background so the colorPrimaryDark color
            // applies.
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        SharedPreferences sp = getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.station_title));
        analytics = FirebaseAnalytics.getInstance(this);
        mAdView = findViewById(R.id.adView);
        // Keeps focus from moving into the ad's child views.
        mAdView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        stationCode="";
        stationName="";
        resultLayout=findViewById(R.id.resultLayout);
        searchLayout=findViewById(R.id.searchLayout);
        stationNameView=(TextView)findViewById(R.id.stationNameView);
        stationCodeView=(TextView)findViewById(R.id.stationCodeView);
        placeholderLayout=findViewById(R.id.placeholderView);

        // Starting state: the placeholder is visible and the picked-station block is hidden until
        // a result arrives.
        placeholderLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StationStatus.this, SearchStation_Pass.class);
                intent.putExtra("KEY_AC", "LIVE_STATION");
                startActivity(intent);
            }
        });

        AdRequest interstitialRequest = new AdRequest.Builder().build();
    }

    @Override
    protected final void onDestroy() {
        // The banner is destroyed before the activity's own teardown.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar up arrow behaves exactly like the back key.
            onBackPressed();


            return true;
        }


        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * These overrides only call the superclass; because they are final, subclasses cannot replace
     * them.
     */
    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }
}
