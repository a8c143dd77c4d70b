/*
 * Lists the metro stations that lie within a radius of a given position. onCreate reads the
 * latitude, longitude and radius extras. A background task then loads the stops from
 * RailDataAdapter, measures each one's distance with haversineDistance, and keeps those in range
 * in three parallel lists. onPostExecute, on the main thread, shows either a not-found screen or a
 * list backed by StationListAdapter, and in both cases adds and loads an adaptive banner.
 * Exceptions in either step are reported as a "device_error" analytics event rather than thrown.
 */
package com.fensabex.railways.pnr;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import app.rail.data.RailDataAdapter;
import utils.AppUtils;

public class NearestMetroStationInfo extends AppCompatActivity {

    /**
     * Created only in onPostExecute, so it stays null if the task fails before that point;
     * onDestroy relies on its catch for that case.
     */
    AdView adView;
    double userLongitude, userLatitude;
    /**
     * Rows from RailDataAdapter.getStopMaps; each row is read by the keys latitude, longitude,
     * name and code.
     */
    ArrayList<HashMap<String, String>> stationRecords;
    /**
     * stationNames, stationCodes and stationDistances grow together, one entry each per station in
     * range, so index i in all three describes the same station; StationListAdapter receives them
     * as a set.
     */
    ArrayList<String> stationNames = new ArrayList<>();
    ArrayList<String> stationCodes = new ArrayList<>();
    ArrayList<Double> stationDistances = new ArrayList<>();
    /**
     * Radius in kilometres; a station is kept when its distance is at most this value.
     */
    int radiusKm;
    private FrameLayout adContainer;
    private FirebaseAnalytics analytics;

    /**
     * Converts the screen width from pixels to density-independent pixels, which the adaptive
     * banner API takes; for example 1080 px at density 2.75 gives 392.7, truncated to 392 dp by
     * the int cast.
     */
    static AdSize computeAdSize(NearestMetroStationInfo nearestMetroStationInfo) {
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(nearestMetroStationInfo.getWindowManager().getDefaultDisplay());
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(nearestMetroStationInfo, (int) (((float) displayMetrics.widthPixels) / displayMetrics.density));
    }

    // Great-circle distance in kilometres between two coordinates
    static double haversineDistance(NearestMetroStationInfo location, double lat, double lon, double userLatitudeGiven, double userLongitudeGiven) {
        // Spherical law of cosines. The acos result in radians is turned into degrees, times 60
        // gives nautical miles, times 1.1515 gives statute miles, and times 1.609344 gives km (the
        // radius is in km). One degree of latitude on the same meridian comes out at about 111.2.
        return Math.acos((Math.sin(location.toRadians(lat)) * Math.sin(location.toRadians(userLatitudeGiven))) + (Math.cos(location.toRadians(lat)) * Math.cos(location.toRadians(userLatitudeGiven)) * Math.cos(location.toRadians(lon - userLongitudeGiven)))) * 180.0d / 3.141592653589793d * 60.0d * 1.1515d * 1.609344d;
    }

    /**
     * Degrees to radians for the trigonometric calls in haversineDistance; 180 gives pi and 90
     * gives about 1.5708.
     */
    private double toRadians(double deg) {
        return (3.141592653589793d * deg) / 180.0d;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing the translucent flag and adding the draws-bar-backgrounds flag are needed for
        // setStatusBarColor to take effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_nearby));

        new AdRequest.Builder().build();
        // Missing extras fall back to 28.8 for both coordinates and 28 km for the radius.
        userLatitude = getIntent().getDoubleExtra("latitude", 28.8);
        userLongitude = getIntent().getDoubleExtra("longitude", 28.8);
        radiusKm = getIntent().getIntExtra("seekbar", 28);

        // Must be set before the task runs, because both catch blocks log through it.
        analytics = FirebaseAnalytics.getInstance(this);

        // No layout is set yet: setContentView happens only in onPostExecute, so the screen has no
        // content until the distance scan finishes.
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] voids) {
                Void[] voidArr = (Void[]) voids;
                try {
                    // createDatabase is called before open2, and the adapter is closed once the
                    // rows are in stationRecords; the loop then works on that list only.
                    RailDataAdapter stationDatabase = new RailDataAdapter(NearestMetroStationInfo.this);
                    stationDatabase.createDatabase();
                    stationDatabase.open2();
                    stationRecords = stationDatabase.getStopMaps();
                    stationDatabase.close();
                    System.out.println(": DATA=x- latitude:: " + NearestMetroStationInfo.this.userLatitude);
                    System.out.println(": DATA=x- longitude:: " + NearestMetroStationInfo.this.userLongitude);

                    for (int i = 0; i < NearestMetroStationInfo.this.stationRecords.size(); i++) {
                        // The coordinates are stored as strings; a null or non-numeric value
                        // throws, the catch ends the whole loop, and stations already added stay
                        // in the lists.
                        double stationLatitude = Double.parseDouble(NearestMetroStationInfo.this.stationRecords.get(i).get("latitude"));
                        double stationLongitude = Double.parseDouble(NearestMetroStationInfo.this.stationRecords.get(i).get("longitude"));
                        double distance = haversineDistance(NearestMetroStationInfo.this, stationLatitude, stationLongitude, NearestMetroStationInfo.this.userLatitude, NearestMetroStationInfo.this.userLongitude);
                        System.out.println(i + ": DATA=x- Dist:: " + distance);
                        // Inclusive bound: with radiusKm 28, a station 28.0 km away is kept and
                        // one 28.01 km away is dropped.
                        if (distance <= ((double) NearestMetroStationInfo.this.radiusKm)) {
                            NearestMetroStationInfo.this.stationNames.add(NearestMetroStationInfo.this.stationRecords.get(i).get("name"));
                            NearestMetroStationInfo.this.stationCodes.add(NearestMetroStationInfo.this.stationRecords.get(i).get("code"));
                            NearestMetroStationInfo.this.stationDistances.add(distance);
                            System.out.println(i + ": DATA=x- ADDED");
                        }
                    }
                } catch (Exception e) {
                    // The event records where the failure happened; e.getMessage() may be null,
                    // and putString then stores null under "error".
                    Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "NearestMetroStationInfo - doinbackground");
                    bundle.putString("error", e.getMessage());
                    NearestMetroStationInfo.this.analytics.logEvent("device_error", bundle);
                }
                return null;
            }

            @Override
            protected final void onPostExecute(Object obj) {
                super.onPostExecute((Void) obj);
                try {
                    AdRequest adRequest;
                    // An empty list, whether no station was in range or the scan failed before
                    // adding any, picks the not-found layout.
                    if (NearestMetroStationInfo.this.stationNames.size() <= 0) {
                        NearestMetroStationInfo.this.setContentView(R.layout.activity_station_notfound);
                        Toolbar toolbar = (Toolbar) NearestMetroStationInfo.this.findViewById(R.id.toolbar);
                        NearestMetroStationInfo.this.setSupportActionBar(toolbar);
                        NearestMetroStationInfo.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        NearestMetroStationInfo.this.getSupportActionBar().setTitle(NearestMetroStationInfo.this.getResources().getString(R.string.toolbar_nearby_metro));
                        NearestMetroStationInfo.this.adContainer = (FrameLayout) NearestMetroStationInfo.this.findViewById(R.id.ad_container);
                        NearestMetroStationInfo.this.adView = new AdView(NearestMetroStationInfo.this);
                        NearestMetroStationInfo.this.adView.setAdUnitId(NearestMetroStationInfo.this.getString(R.string.admob_banner_unit_id));
                        NearestMetroStationInfo.this.adContainer.addView(NearestMetroStationInfo.this.adView);

                        // Stops the ad's child views from taking focus away from the rest of the
                        // screen.
                        NearestMetroStationInfo.this.adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        AdRequest adRequest2 = new AdRequest.Builder().build();
                        AdSize adSize = NearestMetroStationInfo.computeAdSize(NearestMetroStationInfo.this);

                        // The size must be in place before loadAd below; both branches set it.
                        NearestMetroStationInfo.this.adView.setAdSize(adSize);
                        adRequest = adRequest2;
                    } else {
                        // The list layout also hosts ad_container, so the banner setup below
                        // repeats the not-found branch step for step.
                        NearestMetroStationInfo.this.setContentView(R.layout.activity_stations_list);
                        Toolbar toolbar = (Toolbar) NearestMetroStationInfo.this.findViewById(R.id.toolbar);
                        NearestMetroStationInfo.this.setSupportActionBar(toolbar);
                        NearestMetroStationInfo.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        NearestMetroStationInfo.this.getSupportActionBar().setTitle(NearestMetroStationInfo.this.getResources().getString(R.string.toolbar_nearby_metro));
                        ((ListView) NearestMetroStationInfo.this.findViewById(R.id.station_list)).setAdapter(new StationListAdapter(NearestMetroStationInfo.this.stationNames, NearestMetroStationInfo.this.stationCodes, NearestMetroStationInfo.this.stationDistances, NearestMetroStationInfo.this));
                        NearestMetroStationInfo.this.adContainer = (FrameLayout) NearestMetroStationInfo.this.findViewById(R.id.ad_container);
                        NearestMetroStationInfo.this.adView = new AdView(NearestMetroStationInfo.this);
                        NearestMetroStationInfo.this.adView.setAdUnitId(NearestMetroStationInfo.this.getString(R.string.admob_banner_unit_id));
                        NearestMetroStationInfo.this.adContainer.addView(NearestMetroStationInfo.this.adView);

                        NearestMetroStationInfo.this.adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        AdRequest adRequest3 = new AdRequest.Builder().build();
                        AdSize adSize = NearestMetroStationInfo.computeAdSize(NearestMetroStationInfo.this);

                        NearestMetroStationInfo.this.adView.setAdSize(adSize);
                        adRequest = adRequest3;
                    }
                    // One load call shared by both branches, made only after the unit id,
                    // container and size are in place.
                    NearestMetroStationInfo.this.adView.loadAd(adRequest);
                } catch (Exception e) {
                    Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "NearestMetroStationInfo - postexecute");
                    bundle.putString("error", e.getMessage());
                    NearestMetroStationInfo.this.analytics.logEvent("device_error", bundle);
                }
            }
        }.execute(new Void[0]);
    }

    @Override
    protected final void onDestroy() {
        try {
            // destroy runs inside try because adView may still be null if onPostExecute never
            // assigned it; any exception is dropped so super.onDestroy always runs.
            this.adView.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's up arrow is handled here, as a back press; other items go to the
        // default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
