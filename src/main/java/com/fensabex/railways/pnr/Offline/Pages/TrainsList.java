/*
 * Lists the direct trains between two stations, using the offline rail database. onCreate sets up
 * an adaptive banner sized to the screen width, shows the source and destination names from the
 * extras, and starts TrainListLoadTask. The task reads the two station codes on the UI thread and
 * fetches the direct trips on a worker thread. For each trip it looks up the route details by the
 * trip's "tid" and adds the departure and arrival times. Back on the UI thread it shows a toast on
 * failure or when nothing was found; otherwise it binds TrainListAdapter and attaches a
 * RouteClickListener to the list.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import ads.AdRequestFactory;

import utils.AppUtils;

import app.rail.data.RailDataAdapter;

import app.adapter.TrainListAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fensabex.railways.pnr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainsList extends AppCompatActivity {
    private AdView adView;
    private FrameLayout adContainer;

    // Looks up the direct trains between the two stations in the offline database.
    final class TrainListLoadTask extends AsyncTask<Void, Void, Void> {
        final TrainsList owner = TrainsList.this;
        String destCode;
        String sourceCode;
        /**
         * Each row holds the route info from getRouteInfoByShortName followed by two extra
         * entries, the source departure time and then the destination arrival time.
         */
        ArrayList<ArrayList<String>> trains = new ArrayList<>();
        /**
         * Set only when doInBackground throws; onPostExecute checks it before anything else.
         */
        boolean loadFailed;

        TrainListLoadTask() {
        }

        @Override
        protected final Void doInBackground(Void... voidArr) {
            try {
                RailDataAdapter dataAdapter = new RailDataAdapter(TrainsList.this);
                dataAdapter.createDatabase();
                dataAdapter.open2();
                ArrayList<HashMap<String, String>> trips = dataAdapter.getDirectTrips(this.sourceCode, this.destCode);
                System.out.println("EXAMPLE RESPONSE");
                System.out.println(trips);
                // Built in the same order as trips, so index i2 in the next loop also points at
                // the matching trip's times.
                ArrayList tripIds = new ArrayList();
                for (int i = 0; i < trips.size(); i++) {
                    tripIds.add(trips.get(i).get("tid"));
                }
                for (int i2 = 0; i2 < tripIds.size(); i2++) {
                    ArrayList<String> routeByShortName = dataAdapter.getRouteInfoByShortName((String) tripIds.get(i2));
                    // Trips with no route info are skipped. For example, with three trips where
                    // the second has none, trains gets two rows carrying the times of trips 0 and
                    // 2.
                    if (routeByShortName.size() > 0) {
                        routeByShortName.add(trips.get(i2).get("src_dep_time"));
                        routeByShortName.add(trips.get(i2).get("dst_arr_time"));
                        this.trains.add(routeByShortName);
                    }
                }
                dataAdapter.close();
                return null;
            } catch (Exception e) {
                // Any exception marks the load as failed; rows already added are not shown,
                // because onPostExecute returns as soon as loadFailed is true.
                e.printStackTrace();
                this.loadFailed = true;
                return null;
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the UI thread before doInBackground, so both codes are set before the
                // query uses them.
                this.sourceCode = TrainsList.this.getIntent().getStringExtra("source_code");
                this.destCode = TrainsList.this.getIntent().getStringExtra("dest_code");
            } catch (Exception e) {
            }
        }

        @Override
        protected final void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                if (this.loadFailed) {
                    Toast.makeText(TrainsList.this, "Could not load trains", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty result, with no failure, shows a "No trains found" toast and leaves the
                // list unbound.
                if (this.trains.size() == 0) {
                    Toast.makeText(TrainsList.this, "No trains found", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaseAdapter adapter = new TrainListAdapter(TrainsList.this, this.trains, this.sourceCode, this.destCode);
                ListView list_trains = TrainsList.this.findViewById(R.id.list_trains);
                list_trains.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The click listener is given this task, which holds the loaded rows and the two
                // station codes.
                list_trains.setOnItemClickListener(new RouteClickListener(this));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_trains_list);
        this.adContainer = findViewById(R.id.adcontrainer);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.banneradsview));
        this.adContainer.addView(this.adView);
        AdRequest adRequest = AdRequestFactory.buildAdRequest(this.adView, 393216);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Width in dp is pixels divided by density, for example 1440 px / 4.0 = 360 dp; the cast
        // truncates.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
        new AdRequest.Builder().build();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Trains List");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView sourceName = findViewById(R.id.source_station_name);
        TextView destName = findViewById(R.id.dest_station_name);
        // These extras are the source_name and dest_name that TrainsBetweenStations puts into the
        // intent.
        sourceName.setText(getIntent().getStringExtra("source_name"));
        destName.setText(getIntent().getStringExtra("dest_name"));
        new TrainListLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        AdView adView2 = this.adView;
        if (adView2 != null) {
            adView2.destroy();
        }
        super.onDestroy();
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is the value of android.R.id.home, the toolbar's up arrow, which is handled
        // like the back button.
        if (menuItem.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume.
        AdView adView2 = this.adView;
        if (adView2 != null) {
            adView2.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdView adView2 = this.adView;
        if (adView2 != null) {
            adView2.resume();
        }
    }

}
