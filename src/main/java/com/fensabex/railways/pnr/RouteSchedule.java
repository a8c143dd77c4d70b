/*
 * Lets the user pick a train and then opens its schedule. A tap on the search row starts the train
 * search screen; onActivityResult fills in a chosen name and number and swaps the prompt row for
 * the details row. submit refuses to go on while the name still shows the prompt text; otherwise
 * it stores the name and number in shared preferences and starts RouteResult, showing an
 * interstitial ad as it goes.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import analytics.InterstitialAdHelper;
import app.database.RouteScheduleDbHelper;

public class RouteSchedule extends AppCompatActivity {
    TextView trainNameView;
    TextView trainNumberView;
    SharedPreferences prefs;
    LinearLayout trainPromptLayout;
    LinearLayout searchTrainLayout;
    LinearLayout trainDetailsLayout;
    String trainNumber = "";
    String trainName = "";
    AdView mAdView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is for searching specific train.
        if (requestCode == 3) {
            // A cancelled result or missing data leaves the current fields and rows unchanged; on
            // success the name is shown in black text.
            if (resultCode == RESULT_OK && data != null) {
                trainName = data.getStringExtra("train_name");
                trainNumber = data.getStringExtra("train_number");
                trainNameView.setText(trainName);
                trainNumberView.setText(trainNumber);
                trainDetailsLayout.setVisibility(View.VISIBLE);
                trainPromptLayout.setVisibility(View.GONE);
                trainNameView.setTextColor(Color.parseColor("#000000"));
            }
        }

    }

    protected void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void onStop() {
        super.onStop();

    }

    protected void onPause() {

        super.onPause();
    }

    protected void onDestroy() {

        // Releases the banner before the activity itself is destroyed.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_sch);


        Toolbar deafult_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(deafult_toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.routesch));

        // submit writes the chosen train into this preferences file under the keys src5 and
        // traincode.
        prefs = this.getSharedPreferences("com.fensabex.railways.pnr_1", MODE_PRIVATE);


        // Starts with no train chosen: the prompt row is shown and the details row hidden until a
        // search result arrives.
        trainNumber = "";
        trainName = "";
        trainNumberView = (TextView) findViewById(R.id.trainNumber);
        trainNameView = (TextView) findViewById(R.id.trainName);


        trainPromptLayout = (LinearLayout) findViewById(R.id.trainprompt);
        searchTrainLayout = (LinearLayout) findViewById(R.id.search);
        trainDetailsLayout = (LinearLayout) findViewById(R.id.train_detailsView);
        trainPromptLayout.setVisibility(View.VISIBLE);
        trainDetailsLayout.setVisibility(View.GONE);

        searchTrainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent searchTrainIntent = new Intent(RouteSchedule.this, SearchTrain_Pass.class);
                searchTrainIntent.putExtra("KEY_AC", "AC_TRAIN_SCH");
                startActivity(searchTrainIntent);

            }
        });


        mAdView = (AdView) findViewById(R.id.adView7);
        // Blocking descendant focus keeps the banner from taking focus away from the screen's own
        // views.
        mAdView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        RouteScheduleDbHelper db = new RouteScheduleDbHelper(this);

        LinearLayout line1 = (LinearLayout) findViewById(R.id.src_rs);

        TextView line2 = (TextView) findViewById(R.id.Submit);


    }

    public void submit(View v) {
        Intent intent = new Intent(this, RouteResult.class);
        // The name view holds the prompt string until a train is picked, so equal text means
        // nothing was chosen and a toast asks for a train name instead.
        if ((trainNameView.getText().toString()).equals(getString(R.string.Rtrainpromt))) {
            Toast.makeText(this,
                    getResources().getString(R.string.trainname),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Each put is committed synchronously, so both values are stored before RouteResult is
            // started.
            prefs.edit().putString("src5", trainNameView.getText().toString()).commit();
            prefs.edit().putString("traincode", trainNumberView.getText().toString()).commit();
            startActivity(intent);
            // The interstitial is requested right after the next activity has been started.
            InterstitialAdHelper.showAd(this);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, the same path as the hardware back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
