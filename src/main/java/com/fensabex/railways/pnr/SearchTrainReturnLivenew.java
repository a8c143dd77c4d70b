/*
 * Lets the user choose a train, either from a recent-history list or from two lists loaded from
 * the local rail database, and returns the choice to the caller. The history rows come from
 * RecentTrainsStore and are shown at once in a RecyclerView. ReturnLiveTask loads recentTrains and
 * frequentTrains on a worker thread and posts one Runnable for each list, which builds its adapter
 * on the UI thread. Typing filters searchAdapter, the adapter over frequentTrains, and switches
 * which panel is visible. Every selection finishes with RESULT_OK and the extras train_number,
 * train_name and BACK_PROCESS="yes"; picks from the database lists are first saved to history.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import adapters.DetailListAdapter;
import adapters.SearchResultAdapter;
import app.rail.data.RailDatabaseHelper;
import app.rail.data.RouteSummary;
import app.rail.data.RailDataAdapter;
import app.database.RecentTrainsStore;

public class SearchTrainReturnLivenew extends AppCompatActivity {
    ListView recentListView, frequentListView;
    com.google.android.gms.ads.AdView adView;
    LinearLayout searchResultsLayout, recentLayout;
    EditText searchInput;
    SearchResultAdapter searchAdapter, recentAdapter;
    RecentTrainsStore trainHistoryHelper;
    /**
     * Rows are read by position when a history row is tapped, with index 0 holding the train
     * number and index 1 the name.
     */
    ArrayList<ArrayList<String>> historyEntries = new ArrayList<>();
    ArrayList<RouteSummary> recentTrains, frequentTrains;
    RecyclerView resultsRecycler;
    LinearLayout historyLayout;
    DetailListAdapter resultsAdapter;
    private FrameLayout adContainer;
    AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_train);
        getSharedPreferences("com.fensabex.railways.pnr_1",	Context.MODE_PRIVATE);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_indicator);
        // Shown before the load starts and hidden in ReturnLiveTask.onPostExecute.
        loadingIndicator.show();
        trainHistoryHelper = new RecentTrainsStore(this);
        resultsAdapter = new DetailListAdapter(trainHistoryHelper.getRecentTrains());
        historyLayout = (LinearLayout) findViewById(R.id.layout_trains);
        FirebaseAnalytics.getInstance(this);


        resultsRecycler = (RecyclerView) findViewById(R.id.result_list);
        searchResultsLayout = (LinearLayout) findViewById(R.id.layout_panel_search);
        recentLayout = (LinearLayout) findViewById(R.id.layout_panel_recent);
        frequentListView = (ListView) findViewById(R.id.frequentList);
        recentListView = (ListView) findViewById(R.id.trainList);



        searchInput = (EditText) findViewById(R.id.search_input);
        historyEntries = trainHistoryHelper.getRecentTrains();
        // With no history, its whole section is hidden.
        if(trainHistoryHelper.getRecentTrains().isEmpty()){
            historyLayout.setVisibility(View.GONE);
        }


        // The task is started before the RecyclerView is set up; its list adapters are attached
        // later, when its Runnables run on the UI thread.
        com.fensabex.railways.pnr.SearchTrainReturnLivenew.ReturnLiveTask task = new com.fensabex.railways.pnr.SearchTrainReturnLivenew.ReturnLiveTask();
        task.execute();
        resultsRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultsRecycler.setAdapter(resultsAdapter);



        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // searchAdapter is null until ReturnLiveAdapterSetterTwo has run, so keystrokes
                // before that change neither the filter nor the panels.
                if(searchAdapter != null) {
                    if (searchResultsLayout.getVisibility() == View.VISIBLE)
                        searchAdapter.applyFilter(s.toString());

                    // A keystroke that finds the search panel INVISIBLE reveals it, hides the
                    // recent panel and applies the filter.
                    if (searchResultsLayout.getVisibility() == View.INVISIBLE) {
                        searchResultsLayout.setVisibility(View.VISIBLE);
                        recentLayout.setVisibility(View.INVISIBLE);
                        searchAdapter.applyFilter(s.toString());
                    }

                    // This runs after the reveal step, so deleting the last character hides the
                    // search panel again and shows the recent panel.
                    if (s == "" || s.length() == 0) {
                        searchResultsLayout.setVisibility(View.INVISIBLE);
                        recentLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resultsAdapter.setListener(new DetailListAdapter.DetailRowListener() {
            @Override
            public void onRowSelected(int position) {
                Intent data = new Intent();
                data.putExtra("train_number", historyEntries.get(position).get(0));
                data.putExtra("train_name", historyEntries.get(position).get(1));
                data.putExtra("BACK_PROCESS", "yes");
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        // Records the chosen route in history before returning it, so it will appear in the
        // history list next time.
        frequentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                trainHistoryHelper.saveRecentTrain(frequentTrains.get(position).getTrainNo(), frequentTrains.get(position).getTrainName(), frequentTrains.get(position).getOriginName(),
                        frequentTrains.get(position).getDestinationName());
                Intent data = new Intent();
                data.putExtra("train_number", frequentTrains.get(position).getTrainNo());
                data.putExtra("train_name", frequentTrains.get(position).getTrainName());
                data.putExtra("BACK_PROCESS", "yes");
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        // The same steps as the frequent list, but reading from recentTrains.
        recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                trainHistoryHelper.saveRecentTrain(recentTrains.get(position).getTrainNo(), recentTrains.get(position).getTrainName(), recentTrains.get(position).getOriginName(),
                        recentTrains.get(position).getDestinationName());
                Intent data = new Intent();
                data.putExtra("train_number", recentTrains.get(position).getTrainNo());
                data.putExtra("train_name", recentTrains.get(position).getTrainName());
                data.putExtra("BACK_PROCESS", "yes");
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });



        adContainer = (FrameLayout) findViewById(R.id.adView);
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_unit_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The banner width in dp, e.g. 1080 px at density 3.0 gives 360 dp, sets the adaptive
        // banner's height.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int)(outMetrics.widthPixels / outMetrics.density));
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


        ImageView back_button = (ImageView)findViewById(R.id.back_icon);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView clear_button = (ImageView)findViewById(R.id.clear);
        clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.getText().clear();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    class ReturnLiveTask extends AsyncTask<Void, Void, Void> {

        @Override
        @SuppressLint("StaticFieldLeak")
        protected Void doInBackground(Void... voids) {
            try {
                RailDatabaseHelper dbHelper = new RailDatabaseHelper(SearchTrainReturnLivenew.this);
                // The copy must come before the open so that the file exists when RailDataAdapter
                // opens it.
                dbHelper.copyDatabaseIfMissing();
                dbHelper.openDatabase();

                RailDataAdapter stationDatabase = new RailDataAdapter(SearchTrainReturnLivenew.this);
                stationDatabase.createDatabase();
                stationDatabase.open2();

                // Each list is assigned before its Runnable is posted, because the Runnable reads
                // the field when it runs; the recent list can therefore appear before the second
                // query finishes.
                recentTrains = stationDatabase.loadTrainRoutes();
                runOnUiThread(new ReturnLiveAdapterSetter());

                frequentTrains = stationDatabase.getAllRoutes();
                runOnUiThread(new ReturnLiveAdapterSetterTwo());

                // Both connections are closed only after both lists are loaded; an exception skips
                // these closes.
                stationDatabase.close();
                dbHelper.close();

            }
            catch(Exception ex)
            {
                // If a query throws, its list stays unassigned and no adapter for it is posted;
                // onPostExecute still hides the indicator.
                System.out.println("XXXXXXXXXXXXXXXXXXXX");
                System.out.println(ex.getMessage());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Any exception from hiding the indicator is swallowed.
                loadingIndicator.hide();
            } catch (Exception e) {}

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }
    }
    /**
     * Builds the adapter for recentTrains on the UI thread and attaches it to the trainList view.
     */
    private class ReturnLiveAdapterSetter implements Runnable
    {

        @Override
        public void run() {
            recentAdapter = new SearchResultAdapter(SearchTrainReturnLivenew.this, recentTrains, getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE), SearchTrainReturnLivenew.this);
            recentListView.setAdapter(recentAdapter);
        }
    }
    /**
     * Builds searchAdapter over frequentTrains; the search filter uses this same adapter, so
     * filtering acts on the frequent list.
     */
    private class ReturnLiveAdapterSetterTwo implements Runnable
    {

        @Override
        public void run() {
            searchAdapter = new SearchResultAdapter(SearchTrainReturnLivenew.this, frequentTrains, getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE), SearchTrainReturnLivenew.this);
            frequentListView.setAdapter(searchAdapter);
        }
    }
}
