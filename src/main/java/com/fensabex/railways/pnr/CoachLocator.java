/*
 * Lets the user choose a train and then opens the coach position screen for it. onCreate shows the
 * empty state and hides the result panel, and tapping the search panel starts SearchTrain_Pass
 * with "COACH_LOCCATOR" under "KEY_AC". When a result with request code 3 comes back, its train
 * name and number fill the two text views and the result panel replaces the empty state.
 * submit_coach_no then forwards whatever those two views hold to CoachLocatorDetails and asks
 * InterstitialAdHelper to show an ad.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.InterstitialAdHelper;

//Activity Type / Class Name:: CoachLocator
//this is the entry page for the coach locator module: the user picks a train here before its coach positions are shown

public class CoachLocator extends AppCompatActivity {
    /**
     * These hold the last train returned by the search screen; both start empty and onCreate
     * resets them again.
     */
    String trainNumber = "";
    String trainName = "";
    TextView trainNumberView;
    TextView trainNameView;

    LinearLayout emptyStateLayout;
    LinearLayout searchTrainLayout;
    LinearLayout resultLayout;
    AdView mAdView;

    @Override
    protected final void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Only request code 3 is handled here. The result must also be RESULT_OK and carry an
        // Intent, otherwise the screen keeps what it already shows.
        if (requestCode== 3) {
            if (responseCode == RESULT_OK && data != null) {
                String result = data.getStringExtra("train_name");
                trainName = result;
                trainNumber = data.getStringExtra("train_number");

                trainNameView.setText(trainName);
                trainNumberView.setText(trainNumber);
                // This is the only place the result panel is made visible; onCreate always starts
                // with it gone.
                resultLayout.setVisibility(View.VISIBLE);
                emptyStateLayout.setVisibility(View.GONE);
                // Forces the name text to black once a real train name has been filled in.
                trainNameView.setTextColor(Color.parseColor("#000000"));

            }

        }

    }
    @Override
    public final void onBackPressed()
    {
        super.onBackPressed();
    }




    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_locator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above. Enabling home-as-up makes its
        // back arrow arrive as android.R.id.home in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.coach_locator));
        final SharedPreferences preferences = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);

        mAdView = findViewById(R.id.adView);
        // Blocking descendant focus keeps the banner's inner views from taking focus.
        mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AdRequest adRequest_ss = new AdRequest.Builder().build();
        trainNumber = "";
        trainName = "";
        trainNumberView = (TextView) findViewById(R.id.coach_train_number);
        trainNameView = (TextView) findViewById(R.id.coach_train_name);
        emptyStateLayout = (LinearLayout) findViewById(R.id.empty_state_linear_layout);
        searchTrainLayout = (LinearLayout) findViewById(R.id.coach_insearch);
        resultLayout = (LinearLayout) findViewById(R.id.result_train_details);

        // Every new instance opens in the empty state, whatever an earlier instance showed.
        emptyStateLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
         searchTrainLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public final void onClick(View v) {
                 final Intent intent = new Intent(CoachLocator.this, SearchTrain_Pass.class);
                 intent.putExtra("KEY_AC", "COACH_LOCCATOR");
                 startActivity(intent);
             }
         });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
           // The toolbar arrow goes through onBackPressed, so it behaves the same as the system
           // back button.
           this.onBackPressed();// app icon in action bar clicked; go home
           return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /***********************************************
     * Opens "CoachLocatorDetails" with the number and name of the chosen train,
     * or shows a warning when no train has been chosen yet.
     *
     */

    public void submit_coach_no(View view) {
            // A train counts as unchosen only when the visible name equals the choose_train
            // resource text. Any other text, including an empty one, is sent on as a chosen train.
            if (trainNameView.getText().equals(getResources().getString(R.string.choose_train))) {
                Toast.makeText(this, getResources().getString(R.string.invalid_train_name), Toast.LENGTH_SHORT).show();

                }


            else {
                final Intent intent = new Intent(CoachLocator.this, CoachLocatorDetails.class);
                // The details screen reads the train number from "coach_no" and the train name
                // from "coach_name".
                intent.putExtra("coach_no", trainNumberView.getText().toString());
                intent.putExtra("coach_name", trainNameView.getText().toString());
                startActivity(intent);
                // The interstitial is requested after the details screen has already been started.
                InterstitialAdHelper.showAd(CoachLocator.this);
            }

    }
}
