/*
 * Activity that lists the trains passing one station, named by intent extras, and lets the user
 * filter the list and open a train's route. onCreate sets up an adaptive banner and the toolbar,
 * then a background task opens the rail database, fetches the trips through the station and, for
 * each trip, its route row, filling the two parallel lists trains and trainDetails. When that task
 * finishes, the UI thread builds TrainListAdapter2 from both lists and attaches it to the list
 * view. Typing in the search box passes the whole text to the adapter's filter, and tapping a row
 * sends the trainDetails row at that position to TrainRoute.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import ads.AdRequestFactory;

import strings.StringBuilders;
import utils.AppUtils;

import logging.ErrorLogger;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.adapter.TrainListAdapter2;
import app.rail.data.RailDataAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fensabex.railways.pnr.R;

import java.io.PrintStream;
import java.util.ArrayList;

public class TrainsListAtStation extends AppCompatActivity {
    String stationCode;
    String stationName;
    ListView trainsListView;
    TrainListAdapter2 adapter;
    ArrayList<ArrayList<String>> trains = new ArrayList();
    /**
     * Filled in the same order as trains, so index i of each list refers to the same trip; row
     * clicks read from this list.
     */
    ArrayList<ArrayList<String>> trainDetails = new ArrayList();
    EditText searchEditText;
    private AdView adView;
    private FrameLayout adContainer;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.content_trains_list_at_station);
        this.stationCode = this.getIntent().getStringExtra("station_code");
        this.stationName = this.getIntent().getStringExtra("station_name");

        this.adContainer = (FrameLayout)this.findViewById(R.id.google_ad_layout);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(this.getString(R.string.ad_banner));
        this.adContainer.addView(this.adView);
        int flags = 393216;
        AdRequest adRequest = AdRequestFactory.buildAdRequest(this.adView, flags);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(this.getWindowManager().getDefaultDisplay());
        // Converts the screen width from pixels to density-independent units for the adaptive
        // banner size, e.g. 1080 px at density 2.75 gives 392.7, truncated to 392 by the cast.
        int adWidth = (int)((float)displayMetrics.widthPixels / displayMetrics.density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest interstitialRequest = requestBuilder.build();
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle(this.stationCode + " - " + this.stationName);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.trainsListView = this.findViewById(R.id.offline_trains_list);
        // Database work runs off the UI thread; doInBackground writes the activity's lists
        // directly, and onPostExecute reads them on the UI thread only after that work ends.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected final Void doInBackground(Void... voids) {
                RailDataAdapter railDataAdapter = null;
                try {
                    railDataAdapter = new RailDataAdapter(TrainsListAtStation.this);
                    railDataAdapter.createDatabase();
                    railDataAdapter.open2();
                    // Replaces the initial empty list; column 0 of each returned row is the id
                    // used for the route lookup below.
                    TrainsListAtStation.this.trains = railDataAdapter.getTripsThroughStop(TrainsListAtStation.this.stationCode);
                    int i = 0;

                    // One route lookup per trip, so trainDetails ends as long as trains unless an
                    // exception stops the loop early, leaving only the rows collected so far.
                    while(i < TrainsListAtStation.this.trains.size()) {
                        TrainsListAtStation.this.trainDetails.add(railDataAdapter.getRouteInfoById(TrainsListAtStation.this.trains.get(i).get(0)));
                        ++i;
                    }

                    System.out.println("SSSSSSSS");
                    System.out.println(TrainsListAtStation.this.trainDetails);
                } catch (Exception exception) {
                } finally {
                    // Runs whether or not a query failed; the null check covers a failure inside
                    // the constructor, when there is nothing to close.
                    if (railDataAdapter != null) {
                        railDataAdapter.close();
                    }
                }

                return null;
            }

            @Override
            protected final void onPostExecute(Void unused) {
                super.onPostExecute(unused);

                try {
                    // Built only after the background work, so the adapter gets the filled lists,
                    // or empty or partial ones if loading failed.
                    TrainsListAtStation.this.adapter = new TrainListAdapter2(TrainsListAtStation.this, TrainsListAtStation.this.trainDetails, TrainsListAtStation.this.trains);
                    TrainsListAtStation.this.trainsListView.setAdapter(TrainsListAtStation.this.adapter);
                    TrainsListAtStation.this.adapter.notifyDataSetChanged();
                } catch (Exception exception) {
                }

            }
        }.execute(new Void[0]);
        this.searchEditText = this.findViewById(R.id.search_edit_text);
        this.searchEditText.setOnTouchListener(new View.OnTouchListener() {
            // Index 2 of getCompoundDrawables is the right drawable, so the search field needs one
            // set; a press whose x lies within that drawable's width of the right edge counts,
            // e.g. field width 600 and drawable width 48 clears for x of 552 or more.
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // a tap on the right-hand drawable clears the search text
                if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() >= (float)(TrainsListAtStation.this.searchEditText.getWidth() - TrainsListAtStation.this.searchEditText.getCompoundDrawables()[2].getBounds().width())) {
                    // Returning true consumes this press, so the EditText's own touch handling
                    // does not also run for it.
                    TrainsListAtStation.this.searchEditText.getText().clear();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Uses the tapped position as an index into trainDetails; source and dest go out as empty
        // strings, as this screen has only one station.
        this.trainsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(TrainsListAtStation.this, TrainRoute.class);
                    intent.putExtra("train_id", TrainsListAtStation.this.trainDetails.get(position).get(0));
                    intent.putExtra("train_no", TrainsListAtStation.this.trainDetails.get(position).get(1));
                    intent.putExtra("train_name", TrainsListAtStation.this.trainDetails.get(position).get(2));
                    intent.putExtra("train_type", TrainsListAtStation.this.trainDetails.get(position).get(3));
                    intent.putExtra("day", TrainsListAtStation.this.trainDetails.get(position).get(4));
                    intent.putExtra("class", TrainsListAtStation.this.trainDetails.get(position).get(5));
                    intent.putExtra("istnid", TrainsListAtStation.this.trainDetails.get(position).get(6));
                    intent.putExtra("source", "");
                    intent.putExtra("dest", "");
                    TrainsListAtStation.this.startActivity(intent);
                } catch (Exception exception) {
                    // Failures such as a position past the list end are logged to standard output
                    // with a marker prefix.
                    PrintStream out = System.out;
                    ErrorLogger.printError(exception, StringBuilders.of("SSSSSSSSS "), out);
                }

            }
        });
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Re-reads the whole field instead of the changed segment, so each keystroke
                    // refilters from the full query.
                    String text = TrainsListAtStation.this.searchEditText.getText().toString();
                    // The adapter stays null until the background load finishes, so typing before
                    // then filters nothing.
                    if (TrainsListAtStation.this.adapter != null) {
                        TrainsListAtStation.this.adapter.filter(text);
                    }
                } catch (Exception exception) {
                }

            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only this item id is handled here, by acting like the back key; every other id goes to
        // the superclass.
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
        // Pauses the banner before the activity pauses; onResume resumes it after super.onResume,
        // so the two stay paired.
        if (this.adView != null) {
            this.adView.pause();
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }

    }

    @Override
    public final void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (this.adView != null) {
            this.adView.destroy();
        }

        super.onDestroy();
    }
}
