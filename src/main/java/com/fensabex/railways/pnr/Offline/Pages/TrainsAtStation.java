/*
 * Lets the user choose one station and then opens the list of trains that stop there. The pick
 * button opens SearchStation in picking mode with request code 3. onActivityResult takes the
 * returned name and code, puts them in the views, shows the result layout and hides the prompt.
 * submit checks that a station was chosen, then starts TrainsListAtStation with the name and code
 * read from the views and shows an interstitial ad.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fensabex.railways.pnr.R;
import com.fensabex.railways.pnr.SearchStation;

import analytics.InterstitialAdHelper;

public class TrainsAtStation extends AppCompatActivity {
    /**
     * Start empty, are cleared again in onCreate and are replaced only by a successful pick
     * result.
     */
    String stationCode = "";
    TextView stationCodeView;
    String stationName = "";
    TextView stationNameView;
    LinearLayout pickPrompt;
    LinearLayout pickButton;
    LinearLayout resultLayout;
    AdView adView3;

    public TrainsAtStation() {
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only the request code 3 that the pick button uses is handled,
        // and cancelled or empty results change nothing.
        if (requestCode == 3 && resultCode == -1 && data != null) {
            this.stationName = data.getStringExtra("STATION");
            this.stationCode = data.getStringExtra("STATION_CODE");
            this.stationNameView.setText(this.stationName);
            this.stationCodeView.setText(this.stationCode);
            this.resultLayout.setVisibility(View.VISIBLE);
            this.pickPrompt.setVisibility(View.GONE);
            this.stationNameView.setTextColor(Color.parseColor("#000000"));
        }
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_trains_at_station);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("class_name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.stationCode = "";
        this.stationName = "";
        this.stationCodeView = findViewById(R.id.station_code);
        this.stationNameView = findViewById(R.id.station_name);
        this.pickPrompt = findViewById(R.id.pick_prompt);
        this.pickButton = findViewById(R.id.pick_button);
        this.resultLayout = findViewById(R.id.resultLayout);
        // Initial state: only the prompt is visible until a station has been picked.
        this.pickPrompt.setVisibility(View.VISIBLE);
        this.resultLayout.setVisibility(View.GONE);
        adView3 = findViewById(R.id.adView);
        adView3.setDescendantFocusability(393216);
        adView3.loadAd(new AdRequest.Builder().build());
        adView3.setAdListener(new AdLoadLogger());
        this.pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(TrainsAtStation.this, SearchStation.class);
                intent.putExtra("is_picking", true);
                // The request code must match the 3 that onActivityResult checks.
                TrainsAtStation.this.startActivityForResult(intent, 3);
            }
        });
    }

    @Override
    public final void onDestroy() {
        if (adView3 != null) {
            adView3.destroy();
        }
        super.onDestroy();
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    public void submit(View v) {
        // A station counts as chosen only when the name view no longer shows the
        // prompt_select_station text; otherwise a toast asks for a selection and nothing starts.
        if (this.stationNameView.getText().toString().equals(getResources().getString(R.string.prompt_select_station))) {
            Toast.makeText(this, getResources().getString(R.string.prompt_select_stations), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, TrainsListAtStation.class);
        // Sends the values shown in the views, not the stationCode and stationName fields.
        intent.putExtra("station_code", this.stationCodeView.getText().toString());
        intent.putExtra("station_name", this.stationNameView.getText().toString());
        startActivity(intent);
        // The interstitial is requested after the next activity has been started.
        InterstitialAdHelper.showAd(this);
    }
}
