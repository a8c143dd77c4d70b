/*
 * Activity where the user picks a train and then opens its timetable from the offline rail
 * database. Tapping the pick area launches SearchTrain for a result; the returned name and number
 * fill two text views and swap the placeholder for the result section. submit_coach_no looks up
 * the route by the displayed number: a hit opens TrainRoute with the route's seven columns and
 * shows an interstitial, while a miss stores the name and number in shared preferences and opens
 * RouteResult. The database is opened in onCreate and closed in onDestroy, so it stays open for
 * the activity's whole life.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import analytics.InterstitialAdHelper;

import app.rail.data.RailDataAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fensabex.railways.pnr.RouteResult;
import com.fensabex.railways.pnr.SearchTrain;
import com.fensabex.railways.pnr.R;

import java.util.ArrayList;

public class TrainsTimeTable extends AppCompatActivity {
    String selectedTrainName = "";
    String selectedTrainNumber = "";
    RailDataAdapter database;
    TextView trainNumberView;
    TextView trainNameView;
    LinearLayout pickTrainLayout;
    LinearLayout resultLayout;
    LinearLayout placeholderLayout;
    AdView adView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.content_trains_time_table);
        adView = this.findViewById(R.id.ad_view);
        adView.setDescendantFocusability(393216);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdLoadListener());

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle(this.getIntent().getStringExtra("class_name"));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.trainNumberView = this.findViewById(R.id.offline_train_number);
        this.trainNameView = this.findViewById(R.id.offline_train_name);
        this.placeholderLayout = this.findViewById(R.id.offline_train_placeholder);
        this.pickTrainLayout = this.findViewById(R.id.offline_pick_train);
        this.resultLayout = this.findViewById(R.id.offline_train_result);
        // Until a train is picked, the placeholder shows and the result section is hidden;
        // onActivityResult reverses both.
        this.placeholderLayout.setVisibility(View.VISIBLE);
        this.resultLayout.setVisibility(View.GONE);

        // createDatabase runs before open2, the same order the station list's loader uses.
        this.database = new RailDataAdapter(this);
        this.database.createDatabase();
        this.database.open2();

        this.pickTrainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(TrainsTimeTable.this, SearchTrain.class);
                intent.putExtra("is_picking", true);
                // Request code 3 ties the returned data to this picker in onActivityResult.
                TrainsTimeTable.this.startActivityForResult(intent, 3);
            }
        });
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result (-1) for request 3 that carries data is applied; a cancelled
        // pick leaves the previous selection and views unchanged.
        if (requestCode == 3 && resultCode == -1 && data != null) {
            this.selectedTrainName = data.getStringExtra("train_name");
            this.selectedTrainNumber = data.getStringExtra("train_number");
            this.trainNameView.setText(this.selectedTrainName);
            this.trainNumberView.setText(this.selectedTrainNumber);
            this.resultLayout.setVisibility(View.VISIBLE);
            this.placeholderLayout.setVisibility(View.GONE);
            this.trainNameView.setTextColor(Color.parseColor("#000000"));
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        this.onBackPressed();
        return true;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        this.database.close();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void submit_coach_no(View view) {
        // Detects that no train has been picked by comparing the name view's text with the prompt
        // string, so the layout's initial text must equal that string for this check to work.
        if (this.trainNameView.getText().toString().equals(this.getResources().getString(R.string.select_train_prompt))) {
            Toast.makeText(this, this.getResources().getString(R.string.select_train_first), Toast.LENGTH_SHORT).show();
        } else {
            // Looks up by the number shown on screen; an empty list means the offline data has no
            // such train.
            ArrayList<String> routeData = this.database.getRouteInfoByShortName(this.trainNumberView.getText().toString());
            if (routeData.isEmpty()) {
                // The name and number reach RouteResult through shared preferences under src5 and
                // traincode, not as intent extras; each commit writes synchronously before the
                // activity starts.
                SharedPreferences preferences = this.getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
                Intent intent = new Intent(this, RouteResult.class);
                Toast.makeText(this, "Train Data Not Available For Offline", Toast.LENGTH_SHORT).show();
                preferences.edit().putString("src5", this.trainNameView.getText().toString()).commit();
                preferences.edit().putString("traincode", this.trainNumberView.getText().toString()).commit();
                this.startActivity(intent);
            } else {
                Intent intent = new Intent(this, TrainRoute.class);
                // Columns 0 to 6 are read by position, in the same order the station list uses for
                // its extras.
                intent.putExtra("train_id", routeData.get(0));
                intent.putExtra("train_no", routeData.get(1));
                intent.putExtra("train_name", routeData.get(2));
                intent.putExtra("train_type", routeData.get(3));
                intent.putExtra("day", routeData.get(4));
                intent.putExtra("class_", routeData.get(5));
                intent.putExtra("istnid", routeData.get(6));
                intent.putExtra("source", "");
                intent.putExtra("dest", "");
                this.startActivity(intent);
                // The interstitial is requested only on the offline path, after TrainRoute has
                // been started.
                InterstitialAdHelper.showAd(this);
            }
        }
    }
}
