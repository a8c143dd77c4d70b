/*
 * Draws a train's route on a Google Map, with a marker per station found and red line segments
 * between consecutive stations, then fits the camera to them. onCreateView asks the child
 * SupportMapFragment for the map, and onMapReady stores it, sets a starting view and calls
 * checkConnectionAndLoad. That method either prompts to retry while offline or starts
 * RouteDataTask. The task reads the train code from shared preferences and builds the station list
 * from a schedule web service, or from the local rail database if that fails. It then resolves
 * coordinates into routePoints, which onPostExecute draws on the map. Since loading starts only
 * from onMapReady, map is set before the task runs.
 */
package app.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.rail.data.RailDataAdapter;
import utils.AppUtils;

public class RouteMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Assigned only in onMapReady; onPostExecute draws on it.
     */
    GoogleMap map;
    SharedPreferences prefs;
    String trainCode;
    /**
     * Station entries in route order, expected as "Name(CODE)"; the code between the brackets is
     * looked up to find coordinates.
     */
    ArrayList<String> stations = new ArrayList<>();
    /**
     * Each inner list is [latitude, longitude, station name] as strings, in route order.
     */
    ArrayList<ArrayList<String>> routePoints = new ArrayList<>();
    private FirebaseAnalytics analytics;

    /**
     * The device counts as online when either the mobile or the Wi-Fi network reports connected.
     * Offline, a non-cancelable dialog appears: "Yes" calls this method again and "No" finishes
     * the host activity. An exception anywhere here ends the method without loading or prompting.
     */
    public void checkConnectionAndLoad() {
        try {
            boolean isConnected = false;
            Context context = getActivity().getApplicationContext();
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
                    boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
                    isConnected = mobileConnected || wifiConnected;
                }
            }
            if (!isConnected) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(
                        getResources().getString(R.string.no_internet))
                        .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        checkConnectionAndLoad();
                    }
                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getActivity().finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            } else {
                // Runs on the shared thread pool rather than AsyncTask's default serial executor,
                // so it is not queued behind other tasks.
                new RouteDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.route_map,
                container, false);
        // Same preferences file that StationListAdapter writes "traincode" into; RouteDataTask
        // reads that key from here.
        prefs = getActivity().getSharedPreferences("com.fensabex.railways.pnr_1", getActivity().MODE_PRIVATE);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        this.analytics = mFirebaseAnalytics;


        // The map fragment is nested in the route_map layout, so it is found through the child
        // fragment manager. getMapAsync calls onMapReady later on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapnew);

        mapFragment.getMapAsync(this);


        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Fixed starting camera position and zoom, kept until route bounds replace it in
        // onPostExecute.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.792585, 80.626257), 4.1f));
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        map = googleMap;

        // Loading starts only here, so the task never runs before map is assigned.
        checkConnectionAndLoad();

    }

    /**
     * Shares the fragment's fields: doInBackground fills stations and routePoints, and
     * onPostExecute reads them on the main thread.
     */
    public final class RouteDataTask extends AsyncTask<String, String, String> {

        /**
         * Set when the request returns null or when any step of the first try throws; it switches
         * station lookup to the database.
         */
        boolean serverError = false;
        String URL= "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the main thread before doInBackground runs; it is an empty string when
            // nothing was saved.
            trainCode = prefs.getString("traincode", "");
            prefs.getString("src5", "");

        }

        @Override
        protected String doInBackground(String... params) {


            RailDataAdapter mDbHelper_rail_static = null, mDbHelper_rail = null;
            try {

            // Two adapters of the same class: the static one supplies stop times, stop coordinates
            // and codes, and the other supplies fare info and stop names. Both are opened before
            // the request so the fallback can use them. If creating one throws, it stays null and
            // the fallback's first call on it lands in the second catch.
            mDbHelper_rail_static = new RailDataAdapter(getActivity());
            mDbHelper_rail_static.createDatabase();
            mDbHelper_rail_static.open2();
            mDbHelper_rail = new RailDataAdapter(getActivity());
            mDbHelper_rail.createDatabase();
            mDbHelper_rail.open2();

            URL = "https://api.trainschedule.example/v1/newtrainschedule?trainNum=" + trainCode;


            System.out.println("svjskvsjvbbsivbskvjbsjbssvsv:::: URL:: " + URL);

            String result = HttpHelper.fetchJson(getActivity(), URL);

            System.out.println("svjskvsjvbbsivbskvjbsjbssvsv:::: response:: " + result);
            // A non-null response must still parse as an object holding a "scheduleData" array of
            // objects with "stationName"; otherwise the catch sets serverError.
            if (result != null) {

                JSONObject jObject = new JSONObject(result);

                JSONArray arr = jObject.getJSONArray("scheduleData");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsonObject = arr.getJSONObject(i);
                    String stationName = jsonObject.getString("stationName");
                    stations.add(stationName);

                }


            } else {
                serverError = true;
            }

            } catch (Exception e) {
                serverError = true;
                Bundle bundle = AppUtils.createBundle("Type", "CATCH", "Class", "RouteMapFragment");
                bundle.putString("Url", URL);
                bundle.putString("error", e.getMessage());

                analytics.logEvent("device_error", bundle);
            }


            try {

                // Fall back to the local database when the server gave nothing usable
                if (serverError) {
                    // removeAll on the list itself empties it, dropping any names added before a
                    // parse failure so that only database entries remain.
                    stations.removeAll(stations);

                    // The first fare-info entry, trimmed, is the trip key for stop times. An empty
                    // list throws here, skipping to the outer catch with routePoints left empty.
                    ArrayList<String> fareList = mDbHelper_rail.getFareInfo(trainCode);

                    ArrayList<ArrayList<String>> stops = mDbHelper_rail_static.getStopTimesForTrip(fareList.get(0).trim());
                    for (int i = 0; i < stops.size(); i++) {
                        // Built as "Name(CODE)" so the code extraction below treats database names
                        // the same way as server names.
                        String stationName = mDbHelper_rail.getStopName(stops.get(i).get(0)) + "(" + stops.get(i).get(0) + ")";
                        stations.add(stationName);
                    }

                }


                // The lookup relies on index i of stnCodes and index i of locations naming the
                // same stop; heavyList keeps that order as "lat,long" strings.
                ArrayList<String[]> locations = mDbHelper_rail_static.getAllStopCoordinates();
                ArrayList<String> stnCodes = mDbHelper_rail_static.getAllStopCodes();
                ArrayList<String> heavyList = new ArrayList<>();

                for (int i = 0; i < locations.size(); i++) {
                    String latlong = locations.get(i)[0] + "," + locations.get(i)[1];

                    heavyList.add(latlong);
                }
                for (int i = 0; i < stations.size(); i++) {
                    try {
                        // Takes the text between the first "(" and the first ")", for example
                        // "ABC" from "Station(ABC)". A name without brackets makes substring
                        // throw, and the per-station catch then skips only that station.
                        String stnCode = stations.get(i).substring(stations.get(i).indexOf("(") + 1, stations.get(i).indexOf(")")).trim();
                        int index = stnCodes.indexOf(stnCode);
                        // Stations with unknown codes are skipped, so lines join only the stations
                        // that were found, in list order.
                        if (index == -1) {
                            System.out.println(i + ":.... DATA :: NOT FOUND -- " + stnCode);
                        } else {
                            String[] latlong = heavyList.get(index).split(",");
                            ArrayList<String> singlePointList = new ArrayList<>();
                            singlePointList.add(latlong[0]);
                            singlePointList.add(latlong[1]);
                            // Marker title is the text before "(", for example "Station" from
                            // "Station(ABC)".
                            singlePointList.add(stations.get(i).substring(0, stations.get(i).indexOf("(")));
                            routePoints.add(singlePointList);
                        }
                    } catch (Exception e) {
                        System.out.println(i + ". DATA :: Data Adapter - Error Catched:: " + e.getMessage());
                    }

                }


            } catch (Exception e) {
                System.out.println("EXCEPTION <<<  <<< << " + e.getMessage());

                Bundle bundle = new Bundle();
                bundle.putString("Type", "CATCH 2");
                bundle.putString("Class", "RouteMapFragment");
                bundle.putString("Url", URL);
                bundle.putString("error", e.getMessage());
                analytics.logEvent("device_error", bundle);
            }


            // onPostExecute reads routePoints and stations instead of this return value.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Nothing is drawn unless at least one point was resolved, and the camera then
                // stays at the starting view.
                if (routePoints.size() != 0 && stations.size() != 0) {
                    for (int i = 0; i < routePoints.size(); i++) {

                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(routePoints.get(i).get(0)), Double.parseDouble(routePoints.get(i).get(1))))
                                .title(routePoints.get(i).get(2))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_train)));

                        // Each segment joins point i-1 to point i, so n points give n-1 red lines
                        // of width 8.
                        if (i != 0) {
                            map.addPolyline(new PolylineOptions()
                                    .add(new LatLng(Double.parseDouble(routePoints.get(i - 1).get(0)), Double.parseDouble(routePoints.get(i - 1).get(1))),
                                            new LatLng(Double.parseDouble(routePoints.get(i).get(0)), Double.parseDouble(routePoints.get(i).get(1))))
                                    .width(8)
                                    .color(Color.RED));

                        }

                    }

                    // The bounds cover every resolved point, and the camera animates to fit them
                    // with 50 px of padding.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    for (ArrayList<String> point : routePoints) {
                        builder.include(new LatLng(Double.parseDouble(point.get(0)), Double.parseDouble(point.get(1))));

                    }

                    LatLngBounds bounds = builder.build();
                    int padding = 50; // offset from edges of the map in pixels
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                    map.animateCamera(cu);

                }
            } catch (Exception e) {
                // Also catches NumberFormatException from Double.parseDouble when a stored
                // coordinate is not numeric.
                Bundle params1 = AppUtils.createBundle("Type", "CATCH - POST", "Class", "RouteMapFragment");
                params1.putString("Url", URL);
                params1.putString("error", e.getMessage());

                analytics.logEvent("device_error", params1);

            }
        }

    }


}
