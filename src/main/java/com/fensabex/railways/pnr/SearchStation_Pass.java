/*
 * Lets the user pick a station in three ways: by typing a filter, by tapping a recent station, or
 * by tapping a card that suggests the nearest station to the device's last known location.
 * onCreate starts a background task that reads station data from the rail database. When that task
 * finishes, it builds the filter adapter and starts the location flow. That flow runs
 * checkLocationAndFetch, then fetchLastLocation, then LastLocationListener, then
 * selectNearestStation, which fills the card through showSelectedStation. Every tap handler ends
 * in selectStation, which either leaves the choice in AttrIds static fields or opens the next
 * screen, and then finishes this activity.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.location.Location;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.wang.avi.AVLoadingIndicatorView;

import app.alarm.Station;
import app.rail.data.RailDataAdapter;
import app.rail.data.RailDatabaseHelper;
import app.database.RecentStationsStore;
import app.res.AttrIds;
import adapters.LabelValue;
import adapters.StationFilterAdapter;
import adapters.SearchResultAdapter2;
import adapters.TextListAdapter;
import analytics.InterstitialAdHelper;
import navigation.ScreenIntents;
import records.StationRecord;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchStation_Pass extends AppCompatActivity {

    /**
     * Mode key from the launching intent's KEY_AC extra; selectStation passes it to
     * ScreenIntents.forMode and compares it with LIVE_STATION.
     */
    String launchKey="";
    private FusedLocationProviderClient locationClient;
    private FrameLayout adContainer;
    /**
     * Stops with coordinates, filled by the background task; the location flow starts only after
     * that task ends, so selectNearestStation scans the loaded list.
     */
    private List<Station> stations = new ArrayList();
    AdView adView;
    AVLoadingIndicatorView loadingIndicator;
    SearchResultAdapter2 recentRecordsAdapter;
    RecentStationsStore recentStore;
    TextListAdapter recentStationsAdapter;
    /**
     * Each row is read as code at index 0 and name at index 1 when a recent station is tapped.
     */
    ArrayList<ArrayList<String>> recentStations = new ArrayList<>();
    RecyclerView recentStationsList;
    ArrayList popularStops;
    EditText searchInput;
    StationFilterAdapter stationAdapter;
    ListView stationListView;
    ListView recentRecordsList;
    /**
     * Name and code pairs read in the background and handed to StationFilterAdapter in
     * onPostExecute.
     */
    ArrayList stationNameCodes;
    TextView codeView;
    TextView nameView;
    TextView firstWordView;
    LinearLayout stationCard;
    /**
     * Keys each station within range by its distance, so two stations at exactly the same distance
     * share a key and the later one replaces the earlier. If no station is within range, the map
     * stays empty and the card stays hidden.
     */
    static void selectNearestStation(SearchStation_Pass searchStation_Pass, Location location) {
        HashMap<Double, Station> hashMap = new HashMap<>();
        for (Station station : searchStation_Pass.stations) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            double stationLat = station.latitude;
            double stationLng = station.longitude;
            // Haversine distance in km; only stations within 20 km are kept
            double dLat = Math.toRadians(stationLat - lat);
            double dLon = Math.toRadians(stationLng - lon);
            double cosProduct = Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(stationLat));
            // h is sin²(dLat/2) + cos(lat1)·cos(lat2)·sin²(dLon/2); for two points 0.1° of
            // latitude apart on the same meridian, dLat is about 0.001745 rad and h is about
            // 7.6e-7.
            double h = Math.sin(dLon / 2.0d) * (Math.sin(dLon / 2.0d) * cosProduct) + Math.sin(dLat / 2.0d) * Math.sin(dLat / 2.0d);
            // The central angle 2·atan2(√h, √(1−h)) times the mean Earth radius of 6371 km; the
            // example above gives about 0.001745 × 6371 ≈ 11.1 km, which is kept.
            double distance = Math.atan2(Math.sqrt(h), Math.sqrt(1.0d - h)) * 2.0d * 6371.0d;
            if (distance <= 20.0d) {
                hashMap.put(distance, station);
            }
        }
        if (!hashMap.isEmpty()) {
            Station nearest;
            // With one match there is nothing to order, so the sort is skipped.
            if (hashMap.size() == 1) {
                nearest = hashMap.values().iterator().next();
            } else {
                ArrayList arrayList = new ArrayList(hashMap.entrySet());
                // Entries are ordered by their distance key through EntryKeyComparator; the first
                // entry of the copied LinkedHashMap is then taken as the station to show.
                Collections.sort(arrayList, new EntryKeyComparator());
                HashMap<Double, Station> linkedHashMap = new LinkedHashMap<>();
                for (Map.Entry entry : (ArrayList<Map.Entry>) arrayList) {
                    linkedHashMap.put((Double) entry.getKey(), (Station) entry.getValue());
                }
                nearest = linkedHashMap.entrySet().iterator().next().getValue();
            }
            searchStation_Pass.showSelectedStation(nearest);
        }
    }

    class LastLocationListener implements OnSuccessListener {
        LastLocationListener() {
        }

        public void onSuccess(Object locationResult) {
            Location location = (Location) locationResult;
            // getLastLocation can report null when no fix is cached; in that case no card is
            // shown.
            if (location != null) {
                selectNearestStation(SearchStation_Pass.this, location);
            }
        }
    }

    /**
     * Views and listeners are set up while the database load is still running; handlers that need
     * the loaded data check for it or run only after it.
     */
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.c_search_station);
        recentStationsList = findViewById(R.id.frequent_list);
        stationListView = findViewById(R.id.station_list);
        recentRecordsList = findViewById(R.id.search_list);
        searchResultsLayout = findViewById(R.id.main_container);
        recentsLayout = findViewById(R.id.recents_container);
        railData = new RailDataAdapter(this);
        loadingIndicator = findViewById(R.id.loader);
        recentsContainer = findViewById(R.id.linearLayout);

        launchKey = getIntent().getStringExtra("KEY_AC");

        recentStore = new RecentStationsStore(this);
        // The row click handler indexes recentStations with the adapter's position, so both must
        // list the same rows in the same order.
        recentStationsAdapter = new TextListAdapter(recentStore.getRecentStations());
        recentStations = recentStore.getRecentStations();
        // With no recent stations, the whole recents block is removed from the layout.
        if (recentStore.getRecentStations().isEmpty()) {
            recentsContainer.setVisibility(View.GONE);
        }

        this.stationCard = findViewById(R.id.cardView1);
        this.codeView = findViewById(R.id.station_code);
        this.nameView = findViewById(R.id.station_name);
        this.firstWordView = findViewById(R.id.recent_item);
        // The card stays hidden until selectNearestStation finds a station within range.
        this.stationCard.setVisibility(View.GONE);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        this.searchInput = findViewById(R.id.search_edit_text);
        LinearLayout searchBar = findViewById(R.id.search_bar);
        new AsyncTask<Void, Void, Void>() {
            protected final Void doInBackground(Void... voidArr) {
                try {
                    RailDatabaseHelper railDatabaseHelper = new RailDatabaseHelper(SearchStation_Pass.this);

                    // The database file must be in place and open before RailDataAdapter reads
                    // from it.
                    railDatabaseHelper.copyDatabaseIfMissing();
                    railDatabaseHelper.openDatabase();


                railData.createDatabase();
                railData.open2();

                popularStops = railData.loadPopularStops();
                    // The setup runnable is posted as soon as the popular stops are read, before
                    // the larger station lists load.
                    runOnUiThread(new AdapterSetter(SearchStation_Pass.this));

                stations = railData.getStopsWithLocation();
                stationNameCodes = (ArrayList) railData.getStopNameCodePairs();
                // An exception at any step skips the rest of the loading, but onPostExecute still
                // runs with whatever fields were already assigned.
                railData.close();
                railDatabaseHelper.close();
                } catch (Exception e) {
                    System.out.println("EEEEEEEEEEEEEEEEEEEE  ");
                    System.out.println(e.getMessage());
                }
                return null;
            }

            protected final void onPreExecute() {
                super.onPreExecute();
                loadingIndicator.show();
            }

            // Runs on the UI thread after loading; the location check is started only here, so
            // nearest-station search sees the loaded stations.
            protected final void onPostExecute(Void voidR) {
                super.onPostExecute(voidR);
                try {

                    loadingIndicator.hide();


                    stationAdapter = new StationFilterAdapter(SearchStation_Pass.this, stationNameCodes);
                    stationListView.setAdapter(stationAdapter);
                    checkLocationAndFetch(SearchStation_Pass.this);
                } catch (Exception e) {
                    System.out.println("ERROR >>>>  ");
                    System.out.println(e.getMessage());
                }
            }
        }.execute(new Void[0]);


        // The first keystroke swaps the recents view for the results view; clearing the text swaps
        // them back.
        searchInput.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // Typing before the adapter exists has no effect.
                if (stationAdapter != null) {
                    if (searchResultsLayout.getVisibility() == View.INVISIBLE) {
                        searchResultsLayout.setVisibility(View.VISIBLE);
                        recentsLayout.setVisibility(View.INVISIBLE);
                    }

                    if (searchResultsLayout.getVisibility() == View.VISIBLE) {
                        stationAdapter.filterItems(charSequence.toString());
                    }

                    // The length test catches cleared text. By this point the filter has already
                    // run with the empty string, so the hidden results list is reset too.
                    if (charSequence == "" || charSequence.length() == 0) {
                        searchResultsLayout.setVisibility(View.INVISIBLE);
                        recentsLayout.setVisibility(View.VISIBLE);

                    }
                }
            }

            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public final void afterTextChanged(Editable editable) {
            }
        });
        recentStationsList.setLayoutManager(new LinearLayoutManager(this));
        recentStationsList.setAdapter(this.recentStationsAdapter);




        recentStationsAdapter.setListener(new TextListAdapter.TextRowListener() {
            public final void onRowSelected(int i) {
                selectStation(SearchStation_Pass.this, recentStations.get(i).get(0), recentStations.get(i).get(1));
            }
        });

        // selectStation calls finish(), but finish does not end this method, so the tapped station
        // is still saved to the recent list.
        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int item, long id) {
                LabelValue labelValue = (LabelValue) stationAdapter.getItem(item);
                selectStation(SearchStation_Pass.this, labelValue.getValue(), labelValue.getLabel());
                recentStore.saveRecentStation(labelValue.getLabel(), labelValue.getValue());
            }
        });

        // Saves the record before selecting it; the name and code go to the store in the same
        // order as in the station list handler.
        recentRecordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                StationRecord stationRecord;
                stationRecord = (StationRecord) recentRecordsAdapter.getItem(position);
                recentStore.saveRecentStation(stationRecord.getName(), stationRecord.getCode());
                selectStation(SearchStation_Pass.this, stationRecord.getCode(), stationRecord.getName());
            }
        });

        searchInput.requestFocus();
        this.adContainer = findViewById(R.id.google_ad_layout);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.ad_banner));
        this.adContainer.addView(this.adView);
        AdRequest build2 = new AdRequest.Builder().build();
        this.adView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Banner width in dp is the screen width in pixels divided by density; for example, 1080
        // px at density 2.75 gives 392 dp.
        AdSize currentOrientationAnchoredAdaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
        this.adView.setAdSize(currentOrientationAnchoredAdaptiveBannerAdSize);
        this.adView.loadAd(build2);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SearchStation_Pass.this.finish();
            }
        });

        ((ImageView) findViewById(R.id.clearSearch)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                searchInput.getText().clear();
            }
        });
        // Selects the station whose code and name showSelectedStation wrote into the card.
        stationCard.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SearchStation_Pass.selectStation(SearchStation_Pass.this, codeView.getText().toString(), nameView.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Results come in the order requested, fine location at index 0 and coarse at index 1; 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Request code 1 matches the one used in checkLocationAndFetch. Either the fine or the
        // coarse grant is enough.
        if (i == 1 && iArr.length > 0 && (iArr[0] == 0 || (iArr.length > 1 && iArr[1] == 0))) {
            fetchLastLocation();
        }
    }

    /**
     * Shows the card with the station's name and code, plus the first word of the name in a
     * separate view; for example, "New Delhi" gives "New".
     */
    private void showSelectedStation(Station station) {
        this.stationCard.setVisibility(View.VISIBLE);
        nameView.setText(station.name);
        codeView.setText(station.code);
        try {
            String[] split = station.name.split(" ");
            this.firstWordView.setText(split[0]);
        } catch (Exception e) {
        }
    }

    private void fetchLastLocation() {
        // Either grant allows reading the last location; 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            this.locationClient.getLastLocation().addOnSuccessListener(this, new LastLocationListener());
        }
    }

    /**
     * Fetches at once when a location permission is already held; otherwise it asks for both, and
     * onRequestPermissionsResult continues the flow with request code 1.
     */
    static void checkLocationAndFetch(SearchStation_Pass searchStationA) {
        if (ContextCompat.checkSelfPermission(searchStationA, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(searchStationA, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            searchStationA.fetchLastLocation();
            return;
        }
        ActivityCompat.requestPermissions(searchStationA, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
    }

    /**
     * Hands the chosen station on and always closes this screen. With AttrIds.stationSelected set, code
     * and name are left in the shared static fields for the previous screen. Otherwise a new
     * screen opens only for the "LIVE_STATION" key.
     */
    static void selectStation(SearchStation_Pass searchStationA, String code, String name) {

        if (AttrIds.stationSelected) {
            AttrIds.selectedStationCode = code;
            AttrIds.selectedStation = name;
        }else {
            Intent intent = ScreenIntents.forMode(searchStationA.launchKey, searchStationA);
            if (searchStationA.launchKey.equals("LIVE_STATION")) {
                intent.putExtra("code", code);
                intent.putExtra("name", name);
                searchStationA.startActivity(intent);
                // The interstitial is shown after the next screen has been started.
                InterstitialAdHelper.showAd(searchStationA);
            }
        }
        searchStationA.finish();
    }

    /**
     * Created in onCreate; opened and closed by the background task.
     */
    RailDataAdapter railData;
    /**
     * Shown while the search text is non-empty, and swapped with recentsLayout by the text
     * watcher.
     */
    LinearLayout searchResultsLayout;
    LinearLayout recentsLayout;
    /**
     * Hidden in onCreate when there are no recent stations.
     */
    LinearLayout recentsContainer;
}
