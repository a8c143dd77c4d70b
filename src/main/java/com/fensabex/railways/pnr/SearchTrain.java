/*
 * Finds a train and either opens SearchTrainDetails for it or, when launched with is_picking,
 * returns its number and name to the caller as the result. A background task reads two route lists
 * from the rail database and, after each, posts a setup runnable to the UI thread; the loading
 * indicator is hidden when the task ends. A text watcher filters trainResultsAdapter while
 * swapping between the results and default layouts. There are three tap sources: recent trains,
 * the full route list and the second route list. All of them put the same train_number and
 * train_name extras, and taps on either route list also save the train to the recent store.
 */
package com.fensabex.railways.pnr;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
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

import app.rail.data.RailDataAdapter;
import app.rail.data.RailDatabaseHelper;
import app.rail.data.RouteSummary;
import app.database.RecentTrainsStore;
import adapters.DetailListAdapter;
import adapters.SearchResultAdapter;
import utils.AppUtils;

import java.util.ArrayList;

public class SearchTrain extends AppCompatActivity{

    /**
     * The full route list; the click handler reads it by tapped position, so the list view's rows
     * must follow this order.
     */
    ArrayList<RouteSummary> allRoutes;
    DetailListAdapter trainAdapter;
    /**
     * Loaded before allRoutes and read by position when a row in the popular list view is tapped.
     */
    ArrayList<RouteSummary> trainRoutes;
    EditText searchInput;
    ListView allRoutesList;
    AVLoadingIndicatorView loadingIndicator;
    SearchResultAdapter secondResultsAdapter;
    SearchResultAdapter trainResultsAdapter;
    ListView trainRoutesListView;
    RecyclerView trainsList;
    /**
     * Recent train rows; index 0 is read as the train number and index 1 as the name.
     */
    ArrayList<ArrayList<String>> trainRows = new ArrayList<>();
    RecentTrainsStore recentTrainsStore;
    LinearLayout searchResultsLayout;
    LinearLayout defaultLayout;
    LinearLayout recentsLayout;
    /**
     * Set from the is_picking extra, false by default; it decides whether a tap returns a result
     * or opens the details screen.
     */
    boolean isPicking;

    private FrameLayout adContainer;
    AdView adView;

    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.c_search_train);
        getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
        isPicking = false;
        loadingIndicator = findViewById(R.id.loader);
        // Shown before the task starts and hidden in onPostExecute.
        loadingIndicator.show();

        recentTrainsStore = new RecentTrainsStore(this);
        trainAdapter = new DetailListAdapter(recentTrainsStore.getRecentTrains());


        recentsLayout = findViewById(R.id.recents_layout);
        FirebaseAnalytics.getInstance(SearchTrain.this);
        trainsList = findViewById(R.id.frequent_list);

        Intent intend = getIntent();
        isPicking = intend.getBooleanExtra("is_picking", false);

        searchResultsLayout = findViewById(R.id.results_container);
        defaultLayout = findViewById(R.id.default_container);

        allRoutesList = findViewById(R.id.station_list);
        trainRoutesListView = findViewById(R.id.popular_list);
        searchInput = findViewById(R.id.search_edit_text);
        trainRows=recentTrainsStore.getRecentTrains();
        // With no recent trains, the recents block is hidden.
        if (recentTrainsStore.getRecentTrains().isEmpty()) {
            recentsLayout.setVisibility(View.GONE);
        }

        new AsyncTask<Void, Void, Void>() {
            @SuppressLint("StaticFieldLeak")
            protected final Void doInBackground(Void... voidArr) {
                try {
                    RailDatabaseHelper dbHelper = new RailDatabaseHelper(SearchTrain.this);
                    // The database file must be copied and opened before RailDataAdapter reads
                    // from it.
                    dbHelper.copyDatabaseIfMissing();
                    dbHelper.openDatabase();
                    RailDataAdapter railDataAdapter = new RailDataAdapter(SearchTrain.this);
                    railDataAdapter.createDatabase();
                    railDataAdapter.open2();
                    trainRoutes = railDataAdapter.loadTrainRoutes();
                    // The first setup runnable is posted as soon as trainRoutes is read, before
                    // the longer getAllRoutes call, and the second after both connections are
                    // closed.
                    runOnUiThread(new SearchTrainAdapterSetup(SearchTrain.this));
                    allRoutes = railDataAdapter.getAllRoutes();
                    railDataAdapter.close();
                    dbHelper.close();
                    runOnUiThread(new SearchTrainSecondAdapterSetup(SearchTrain.this));
                } catch (Exception e) {
                    System.out.println("XXXXXXXXXXXXXXXXXXXX");
                    System.out.println(e.getMessage());
                }
                return null;
            }

            protected final void onPreExecute() {
                super.onPreExecute();
            }

            protected final void onPostExecute(Void voidR) {
                super.onPostExecute(voidR);
                try {
                    loadingIndicator.hide();
                } catch (Exception ignored) {
                }
            }
        }.execute(new Void[0]);

        trainsList.setLayoutManager(new LinearLayoutManager(this));
        trainsList.setAdapter(trainAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable editable) {
            }

            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Visibility 0 is VISIBLE and 4 is INVISIBLE. On the first keystroke, results are
            // shown and filtered. Later keystrokes only filter. Cleared text filters with the
            // empty string and then returns to the default layout. Nothing happens until
            // trainResultsAdapter exists.
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (trainResultsAdapter != null) {
                    if (searchResultsLayout.getVisibility() == 0) {
                        trainResultsAdapter.applyFilter(charSequence.toString());
                    }
                    if (searchResultsLayout.getVisibility() == 4) {
                        searchResultsLayout.setVisibility(View.VISIBLE);
                        defaultLayout.setVisibility(View.INVISIBLE);
                        trainResultsAdapter.applyFilter(charSequence.toString());
                    }
                    if (charSequence == "" || charSequence.length() == 0) {
                        searchResultsLayout.setVisibility(View.INVISIBLE);
                        defaultLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Recent rows are not saved again. In picking mode the result code -1 is RESULT_OK and the
        // screen closes; otherwise details open and this screen stays.
        trainAdapter.setListener(new DetailListAdapter.DetailRowListener() {
            public final void onRowSelected(int position) {
                Intent intent;
                if (isPicking) {
                    intent = new Intent();
                    intent.putExtra("train_number", trainRows.get(position).get(0));
                    intent.putExtra("train_name", trainRows.get(position).get(1));
                    setResult(-1, intent);
                    finish();
                } else {
                    intent = new Intent(SearchTrain.this, SearchTrainDetails.class);
                    intent.putExtra("train_number", trainRows.get(position).get(0));
                    intent.putExtra("train_name", trainRows.get(position).get(1));
                    startActivity(intent);
                }

            }
        });

        allRoutesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                Intent intent;
                // Saved before branching, so the recent list is updated in both picking and
                // browsing mode.
                recentTrainsStore.saveRecentTrain(allRoutes.get(position).getTrainNo(), allRoutes.get(position).getTrainName(), allRoutes.get(position).getOriginName(), allRoutes.get(position).getDestinationName());
                if (isPicking) {
                    intent = new Intent();
                    intent.putExtra("train_number", allRoutes.get(position).getTrainNo());
                    intent.putExtra("train_name", allRoutes.get(position).getTrainName());
                    setResult(-1, intent);
                    finish();
                } else {
                    intent = new Intent(SearchTrain.this, SearchTrainDetails.class);
                    intent.putExtra("train_number", allRoutes.get(position).getTrainNo());
                    intent.putExtra("train_name", allRoutes.get(position).getTrainName());
                    startActivity(intent);
                }

            }
        });

        trainRoutesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                Intent intent;
                // Same flow as the full route list, but read from trainRoutes by the tapped
                // position.
                recentTrainsStore.saveRecentTrain(trainRoutes.get(position).getTrainNo(), trainRoutes.get(position).getTrainName(), trainRoutes.get(position).getOriginName(), trainRoutes.get(position).getDestinationName());
                if (isPicking) {
                    intent = new Intent();
                    intent.putExtra("train_number", trainRoutes.get(position).getTrainNo());
                    intent.putExtra("train_name", trainRoutes.get(position).getTrainName());
                    setResult(-1, intent);
                    finish();
                } else {
                    intent = new Intent(SearchTrain.this, SearchTrainDetails.class);
                    intent.putExtra("train_number", trainRoutes.get(position).getTrainNo());
                    intent.putExtra("train_name", trainRoutes.get(position).getTrainName());
                    startActivity(intent);
                }

            }
        });
        this.adContainer = findViewById(R.id.google_ad_layout);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.ad_banner));
        this.adContainer.addView(this.adView);
        AdRequest build = new AdRequest.Builder().build();
        this.adView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Banner width in dp is the screen width in pixels divided by density, as in the station
        // search screen.
        AdSize currentOrientationAnchoredAdaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
        this.adView.setAdSize(currentOrientationAnchoredAdaptiveBannerAdSize);
        this.adView.loadAd(build);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SearchTrain.this.finish();
            }
        });

        ((ImageView) findViewById(R.id.clearSearch)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                searchInput.getText().clear();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The banner is torn down before the activity is destroyed.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }


}
