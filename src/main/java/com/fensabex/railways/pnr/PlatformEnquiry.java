/*
 * Lets the user choose a train and opens its platform details. The search bar starts
 * SearchTrain_Pass with KEY_AC set to PLATFORM. A selection arriving through onActivityResult
 * fills the name and number views and swaps the hint for the result panel. submit_train_no then
 * checks that a train was chosen, passes the shown number and name to PlatformEnquiryDetails, and
 * shows an interstitial.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.content.Intent;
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

import strings.StringBuilders;
import analytics.InterstitialAdHelper;

public class PlatformEnquiry extends AppCompatActivity {
    String trainName = "";
    String trainNumber = "";
    TextView trainNameView;
    TextView trainNumberView;
    LinearLayout trainNameLayout;
    LinearLayout searchLayout;
    LinearLayout resultLayout;
    AdView adView;

    /**
     * The public void (View) shape is the one a layout's android:onClick attribute can bind to.
     */
    public void submit_train_no(View view) {
        System.out.println(StringBuilders.of("Coach Name::: ").append(this.trainName).toString());
        // A train counts as unselected while the name view still shows the train_not_selected
        // text; in that case only a toast appears.
        if (this.trainNameView.getText().toString().equals(getResources().getString(R.string.train_not_selected))) {
            Toast.makeText(this, getResources().getString(R.string.train_not_selected_any), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, PlatformEnquiryDetails.class);
        // The extras come from the visible text views, not from the trainName and trainNumber
        // fields.
        intent.putExtra("train_no", this.trainNumberView.getText().toString());
        intent.putExtra("train_name", this.trainNameView.getText().toString());
        startActivity(intent);
        InterstitialAdHelper.showAd(this);
    }

    @Override
    protected final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only request code 3 with RESULT_OK (-1) and a non-null intent is accepted; anything else
        // leaves the screen unchanged.
        if (i == 3 && i2 == -1 && intent != null) {
            this.trainName = intent.getStringExtra("train_name");
            this.trainNumber = intent.getStringExtra("train_number");
            this.trainNameView.setText(this.trainName);
            this.trainNumberView.setText(this.trainNumber);
            // The result panel replaces the search hint, and the chosen name is drawn in black.
            this.resultLayout.setVisibility(View.VISIBLE);
            this.trainNameLayout.setVisibility(View.GONE);
            this.trainNameView.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_platform_enquiry);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.toolbar_platform));
        adView = (AdView) findViewById(R.id.adView);
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.loadAd(new AdRequest.Builder().build());
        new AdRequest.Builder().build();
        getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        this.trainNumber = "";
        this.trainName = "";
        this.trainNumberView = (TextView) findViewById(R.id.train_no);
        this.trainNameView = (TextView) findViewById(R.id.train_name);
        this.trainNameLayout = (LinearLayout) findViewById(R.id.platform_searchHint);
        this.searchLayout = (LinearLayout) findViewById(R.id.ll_coach_position_searchbar);
        this.resultLayout = (LinearLayout) findViewById(R.id.trainresult);
        // Start state: hint shown and result panel hidden, until a selection comes back.
        this.trainNameLayout.setVisibility(View.VISIBLE);
        this.resultLayout.setVisibility(View.GONE);
        this.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(PlatformEnquiry.this, SearchTrain_Pass.class);
                intent.putExtra("KEY_AC", "PLATFORM");
                PlatformEnquiry.this.startActivity(intent);
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow is handled as a back press; other items go to the default handler.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check skips destroy if the ad view was never found.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
