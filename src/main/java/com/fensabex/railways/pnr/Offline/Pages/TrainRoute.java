/*
 * Shows the list of stops for one train, read from the offline rail database. onCreate puts an
 * anchored adaptive banner sized to the screen width into the ad container, titles the toolbar
 * from the train_no and train_name extras, then starts RouteLoadTask. The task first copies
 * train_id, source and dest from the intent into the activity's fields on the UI thread. It then
 * queries the stop times for that id on a worker thread and binds them to the list view through
 * StationListAdapter, together with the two station values. The banner is paused, resumed and
 * destroyed along with the activity.
 */
package com.fensabex.railways.pnr.Offline.Pages;

import ads.AdRequestFactory;

import utils.AppUtils;

import app.rail.data.RailDataAdapter;

import app.adapter.StationListAdapter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fensabex.railways.pnr.R;

import java.util.ArrayList;

public class TrainRoute extends AppCompatActivity {
    private AdView adView;
    private FrameLayout adContainer;
    /**
     * Filled from the source and dest extras by RouteLoadTask.onPreExecute and handed to
     * StationListAdapter; they stay null when those extras are absent.
     */
    String destStation;
    String sourceStation;
    /**
     * Written in onPreExecute and read by doInBackground, so it must be set before the worker
     * thread runs the query.
     */
    String trainId;
    String trainName;
    String trainNo;

    // Loads the train's stops from the offline database and shows them in the list.
    private final class RouteLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * One inner list per stop row as returned by getStopTimesForTrip; filled on the worker
         * thread and read on the UI thread in onPostExecute.
         */
        ArrayList<ArrayList<String>> routes = new ArrayList<>();

        RouteLoadTask() {
        }

        @Override
        protected final Void doInBackground(Void... voidArr) {
            // Declared outside the try so the finally block can close it, and left null if the
            // constructor throws, which the null check below handles.
            RailDataAdapter dataAdapter = null;
            try {
                dataAdapter = new RailDataAdapter(TrainRoute.this);
                dataAdapter.createDatabase();
                dataAdapter.open2();
                this.routes.addAll(dataAdapter.getStopTimesForTrip(TrainRoute.this.trainId));
                System.out.println("SSSSSSSSSSSS");
                System.out.println(this.routes);
                return null;
            } catch (Exception e) {
                return null;
            } finally {
                if (dataAdapter != null) {
                    dataAdapter.close();
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            try {
                TrainRoute trainRoute = TrainRoute.this;
                // onPreExecute runs on the UI thread before doInBackground, which is why trainId
                // is ready when the query reads it.
                trainRoute.trainId = trainRoute.getIntent().getStringExtra("train_id");
                TrainRoute.this.getIntent().getStringExtra("train_type");
                TrainRoute.this.getIntent().getStringExtra("day");
                TrainRoute.this.getIntent().getStringExtra("class_");
                TrainRoute.this.getIntent().getStringExtra("istnid");
                TrainRoute trainRoute2 = TrainRoute.this;
                trainRoute2.sourceStation = trainRoute2.getIntent().getStringExtra("source");
                TrainRoute trainRoute3 = TrainRoute.this;
                trainRoute3.destStation = trainRoute3.getIntent().getStringExtra("dest");
            } catch (Exception e) {
            }
        }

        @Override
        protected final void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                // Runs on the UI thread after the query; any exception here is swallowed and the
                // list stays unbound.
                ListView list_routes = TrainRoute.this.findViewById(R.id.list_routes);
                BaseAdapter adapter = new StationListAdapter(TrainRoute.this, this.routes, TrainRoute.this.sourceStation, TrainRoute.this.destStation);
                adapter.notifyDataSetChanged();
                list_routes.setAdapter(adapter);
            } catch (Exception e) {
            }
        }


    }

    @Override
    @SuppressLint({"NewApi"})
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.content_train_route);
        this.adContainer = findViewById(R.id.adcontrainer);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.banneradsview));
        this.adContainer.addView(this.adView);
        AdRequest adRequest = AdRequestFactory.buildAdRequest(this.adView, 393216);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Converts the width from pixels to dp for the adaptive size, for example 1080 px at
        // density 3.0 gives 360 dp; the cast truncates any fraction.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
        this.trainNo = getIntent().getStringExtra("train_no");
        this.trainName = getIntent().getStringExtra("train_name");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // With both extras missing the title reads "null: null", since string concatenation prints
        // null references that way.
        toolbar.setTitle(this.trainNo + ": " + this.trainName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new RouteLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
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
        // The banner is paused before super.onPause and resumed after super.onResume, so it only
        // runs while the activity is in the foreground.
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
