/*
 * Lets the user pick a train, or a coach entry from the recent list, and opens the screen that the
 * caller's "KEY_AC" mode chooses. onCreate reads the mode and shows the saved recent trains at
 * once. A background task then loads two route lists from the local rail database and attaches an
 * adapter to each on the UI thread. Typing filters the second list, which swaps the results
 * container in for the default container. Every selection goes through openResult, and list picks
 * are first recorded in the recent-trains store.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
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

import adapters.DetailListAdapter;
import adapters.SearchResultAdapter;
import app.rail.data.RailDataAdapter;
import app.rail.data.RailDatabaseHelper;
import app.rail.data.RouteSummary;
import app.database.RecentTrainsStore;
import analytics.InterstitialAdHelper;
import navigation.ScreenIntents;
import state.SessionFlags;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

public class SearchTrain_Pass extends AppCompatActivity {
    /**
     * Loaded first by the background task and shown in routeListView; list click positions index
     * straight into this list.
     */
    ArrayList<RouteSummary> routeResults;
    /**
     * Loaded second and shown in passListView; this is the list the search box filters.
     */
    ArrayList<RouteSummary> passResults;

    EditText searchInput;
    /**
     * Set from the "KEY_AC" intent extra in onCreate; openResult compares it against four fixed
     * mode strings.
     */
    String mode = "";
    AVLoadingIndicatorView loadingIndicator;

    SharedPreferences prefs;
    private FrameLayout adContainer;
    AdView adView;

    RecentTrainsStore trainHelper;
    RecyclerView recyclerView;
    DetailListAdapter coachAdapter;
    /**
     * Rows of strings from the recent-trains store; index 0 is read as the number and index 1 as
     * the name when a recent row is tapped.
     */
    ArrayList<ArrayList<String>> coachEntries = new ArrayList<>();
    LinearLayout searchResultsLayout;
    LinearLayout defaultLayout;
    LinearLayout emptyLayout;
    SearchResultAdapter searchAdapter;
    ListView passListView;
    ListView routeListView;
    SearchResultAdapter stationAdapter;

    // Opens the screen that matches the current mode for the chosen train or coach.
    static void openResult(SearchTrain_Pass activity, String number, String name) {
        // The intent is built before the mode is checked, so a mode that matches none of the four
        // branches builds an intent but starts nothing. Mode must be non-null because equals is
        // called on it.
        Intent intent = ScreenIntents.forMode(activity.mode, activity);
        if (activity.mode.equals("COACH_LOCCATOR")) {
            intent.putExtra("coach_no", number);
            intent.putExtra("coach_name", name);
            activity.startActivity(intent);
            InterstitialAdHelper.showAd(activity);
        }
        if (activity.mode.equals("PLATFORM")) {
            // Raised before the platform screen starts so that screen can tell it was opened from
            // this search.
            SessionFlags.platformFromSearch = true;
            intent.putExtra("train_no", number);
            intent.putExtra("train_name", name);
            activity.startActivity(intent);
        }
        if (activity.mode.equals("AC_TRAIN_SCH")) {
            AppUtils.savePref(activity.prefs, "src5", name);
            // commit writes synchronously, so "src5" and "traincode" are stored before the
            // schedule screen starts and reads them.
            activity.prefs.edit().putString("traincode", number).commit();
            activity.startActivity(intent);
            InterstitialAdHelper.showAd(activity);
        }
        if (activity.mode.equals("ROUTE_SCHEDULD")) {
            // Same stored keys as the AC_TRAIN_SCH branch; only the intent from ScreenIntents
            // differs by mode.
            AppUtils.savePref(activity.prefs, "src5", name);
            activity.prefs.edit().putString("traincode", number).commit();
            activity.startActivity(intent);
            InterstitialAdHelper.showAd(activity);
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.c_search_train_pass);
        // The same preference file is handed to both list adapters, and openResult writes to it.
        this.prefs = getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        this.mode = intent.getStringExtra("KEY_AC");
        AVLoadingIndicatorView aVLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.loader);
        this.loadingIndicator = aVLoadingIndicatorView;
        // The loader stays visible until the background task's onPostExecute hides it, even if
        // loading failed.
        aVLoadingIndicatorView.show();
        RecentTrainsStore recentTrainsStore = new RecentTrainsStore(this);
        this.trainHelper = recentTrainsStore;
        this.coachAdapter = new DetailListAdapter(recentTrainsStore.getRecentTrains());
        this.emptyLayout = (LinearLayout) findViewById(R.id.recents_layout);
        FirebaseAnalytics.getInstance(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.frequent_list);
        this.searchResultsLayout = (LinearLayout) findViewById(R.id.results_container);
        this.defaultLayout = (LinearLayout) findViewById(R.id.default_container);
        this.passListView = (ListView) findViewById(R.id.station_list);
        this.routeListView = (ListView) findViewById(R.id.popular_list);
        this.searchInput = (EditText) findViewById(R.id.search_edit_text);
        this.coachEntries = this.trainHelper.getRecentTrains();
        // The recents section is hidden only when the store has no rows; it is not shown again
        // here if rows are added later.
        if (this.trainHelper.getRecentTrains().isEmpty()) {
            this.emptyLayout.setVisibility(View.GONE);
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            @SuppressLint("StaticFieldLeak")
            protected final Void doInBackground(Void... voidArr) {
                try {
                    // The database file is copied into place if absent and then opened, before
                    // RailDataAdapter reads from it.
                    RailDatabaseHelper railDatabaseHelper = new RailDatabaseHelper(SearchTrain_Pass.this);
                    railDatabaseHelper.copyDatabaseIfMissing();
                    railDatabaseHelper.openDatabase();
                    RailDataAdapter railDataAdapter = new RailDataAdapter(SearchTrain_Pass.this);
                    railDataAdapter.createDatabase();
                    railDataAdapter.open2();
                    // routeResults is assigned on the worker thread, and its adapter is built in a
                    // posted Runnable because views may only be touched on the UI thread.
                    SearchTrain_Pass.this.routeResults = railDataAdapter.loadTrainRoutes();
                    SearchTrain_Pass.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ListView listView = SearchTrain_Pass.this.routeListView;
                            SearchTrain_Pass searchTrain_Pass = SearchTrain_Pass.this;
                            SearchResultAdapter searchResultAdapter = new SearchResultAdapter(searchTrain_Pass, searchTrain_Pass.routeResults, searchTrain_Pass.prefs, searchTrain_Pass);
                            SearchTrain_Pass.this.stationAdapter = searchResultAdapter;
                            listView.setAdapter(searchResultAdapter);
                            SearchTrain_Pass.this.routeListView.setFastScrollEnabled(true);
                        }
                    });
                    // The second query runs after the first Runnable is posted, so the popular
                    // list can appear before this one finishes.
                    SearchTrain_Pass.this.passResults = railDataAdapter.getAllRoutes();
                    // Both handles are closed only on the success path; an exception skips the
                    // closes and just prints its message.
                    railDataAdapter.close();
                    railDatabaseHelper.close();
                    SearchTrain_Pass.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ListView listView = SearchTrain_Pass.this.passListView;
                            SearchTrain_Pass searchTrain_Pass = SearchTrain_Pass.this;
                            SearchResultAdapter searchResultAdapter = new SearchResultAdapter(searchTrain_Pass, searchTrain_Pass.passResults, searchTrain_Pass.prefs, searchTrain_Pass);
                            // Until this runs, searchAdapter is null and the text watcher ignores
                            // typing.
                            SearchTrain_Pass.this.searchAdapter = searchResultAdapter;
                            listView.setAdapter(searchResultAdapter);
                            SearchTrain_Pass.this.passListView.setFastScrollEnabled(true);
                        }
                    });
                    return null;
                } catch (Exception e) {
                    System.out.println("XXXXXXXXXXXXXXXXXXXX");
                    System.out.println(e.getMessage());
                    return null;
                }
            }

            @Override
            protected final void onPostExecute(Void r2) {
                super.onPostExecute(r2);
                try {
                    // Runs on the UI thread after doInBackground returns, whether or not the load
                    // succeeded, and any exception here is swallowed.
                    SearchTrain_Pass.this.loadingIndicator.hide();
                    Objects.requireNonNull(SearchTrain_Pass.this);
                } catch (Exception unused) {
                }
            }
        }.execute(new Void[0]);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.coachAdapter);
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Typing does nothing until passResults has its adapter.
                if (SearchTrain_Pass.this.searchAdapter != null) {
                    // 0 and 4 are View.VISIBLE and View.INVISIBLE. When results are already
                    // showing, only the filter is updated.
                    if (SearchTrain_Pass.this.searchResultsLayout.getVisibility() == 0) {
                        SearchTrain_Pass.this.searchAdapter.applyFilter(charSequence.toString());
                    }
                    // The first keystroke while the default layout shows swaps the containers and
                    // applies the filter.
                    if (SearchTrain_Pass.this.searchResultsLayout.getVisibility() == 4) {
                        SearchTrain_Pass.this.searchResultsLayout.setVisibility(View.VISIBLE);
                        SearchTrain_Pass.this.defaultLayout.setVisibility(View.INVISIBLE);
                        SearchTrain_Pass.this.searchAdapter.applyFilter(charSequence.toString());
                    }
                    // Clearing the text hides the results and brings the default layout back. For
                    // example, deleting "1" leaves length 0, so the filter is applied with "" and
                    // then the containers swap back.
                    if (charSequence == "" || charSequence.length() == 0) {
                        SearchTrain_Pass.this.searchResultsLayout.setVisibility(View.INVISIBLE);
                        SearchTrain_Pass.this.defaultLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }
        });
        this.coachAdapter.setListener(new DetailListAdapter.DetailRowListener() {
            @Override
            public final void onRowSelected(int i) {
                SearchTrain_Pass searchTrain_Pass = SearchTrain_Pass.this;
                // Assumes coachEntries lines up with the rows the adapter shows; both come from
                // getRecentTrains calls in onCreate.
                SearchTrain_Pass.openResult(searchTrain_Pass, searchTrain_Pass.coachEntries.get(i).get(0), SearchTrain_Pass.this.coachEntries.get(i).get(1));
            }
        });
        this.passListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
                SearchTrain_Pass searchTrain_Pass = SearchTrain_Pass.this;
                RecentTrainsStore recentTrainsStore2 = searchTrain_Pass.trainHelper;
                // Records number, name, origin and destination in the recent-trains store before
                // opening the result, so it appears in recents on a later visit.
                recentTrainsStore2.saveRecentTrain(searchTrain_Pass.passResults.get(i).getTrainNo(), SearchTrain_Pass.this.passResults.get(i).getTrainName(), SearchTrain_Pass.this.passResults.get(i).getOriginName(), SearchTrain_Pass.this.passResults.get(i).getDestinationName());
                SearchTrain_Pass searchTrain_Pass2 = SearchTrain_Pass.this;
                // Position i indexes passResults directly.
                SearchTrain_Pass.openResult(searchTrain_Pass2, searchTrain_Pass2.passResults.get(i).getTrainNo(), SearchTrain_Pass.this.passResults.get(i).getTrainName());
            }
        });
        this.routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
                SearchTrain_Pass searchTrain_Pass = SearchTrain_Pass.this;
                RecentTrainsStore recentTrainsStore2 = searchTrain_Pass.trainHelper;
                // Same flow as the search list, but reading from routeResults.
                recentTrainsStore2.saveRecentTrain(searchTrain_Pass.routeResults.get(i).getTrainNo(), SearchTrain_Pass.this.routeResults.get(i).getTrainName(), SearchTrain_Pass.this.routeResults.get(i).getOriginName(), SearchTrain_Pass.this.routeResults.get(i).getDestinationName());
                SearchTrain_Pass searchTrain_Pass2 = SearchTrain_Pass.this;
                SearchTrain_Pass.openResult(searchTrain_Pass2, searchTrain_Pass2.routeResults.get(i).getTrainNo(), SearchTrain_Pass.this.routeResults.get(i).getTrainName());
            }
        });
        this.adContainer = (FrameLayout) findViewById(R.id.google_ad_layout);
        AdView adView = new AdView(this);
        this.adView = adView;
        adView.setAdUnitId(getString(R.string.ad_banner));
        this.adContainer.addView(this.adView);
        AdRequest build = new AdRequest.Builder().build();
        // 393216 is FOCUS_BLOCK_DESCENDANTS, which keeps focus from moving into the ad's child
        // views.
        this.adView.setDescendantFocusability(393216);
        DisplayMetrics metrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Width is converted to dp for the adaptive banner. For example, 1080 px at density 2.75
        // gives int(392.7) = 392 dp.
        AdSize currentOrientationAnchoredAdaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (metrics.widthPixels / metrics.density));
        this.adView.setAdSize(currentOrientationAnchoredAdaptiveBannerAdSize);
        this.adView.loadAd(build);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchTrain_Pass.this.finish();
            }
        });
        ((ImageView) findViewById(R.id.clearSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clearing the text fires onTextChanged with length 0, which restores the default
                // layout.
                SearchTrain_Pass.this.searchInput.getText().clear();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before super.onDestroy so its loading stops with the activity;
        // the null check covers a create that failed before it was built.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
