/*
 * Lets the user pick a station and a radius, registers a geofence around that station, and records
 * the alarm locally once registration succeeds. onCreateView loads every station name and
 * coordinate pair into parallel lists and wires the search, seek bar and set-alarm controls. A
 * set-alarm tap checks permission, selection, location providers and radius, looks up the
 * station's coordinates by name, fills the geofence list through setGeofence, then connects a new
 * Play services client. onConnected adds the geofence with a service PendingIntent carrying the
 * alarm details and, on success, inserts the row through AlarmDatabase, reading shared fields set
 * before connect.
 */
package app.alarm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fensabex.railways.pnr.AlarmActivity;
import com.fensabex.railways.pnr.GeofenceTransitionsForegroundService;
import com.fensabex.railways.pnr.R;
import com.fensabex.railways.pnr.SearchStation;

import customfonts.MyTextView_Bold;

import app.res.AttrIds;
import app.rail.data.RailDataAdapter;
import app.rail.data.StopIndex;
import analytics.InterstitialAdHelper;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.UUID;

public class AlarmSetFragment extends Fragment
implements LocationListener {

    TextView stationName, detailText;
    LinearLayout promptLayout, stationSearchLayout, selectedStationLayout;
    MyTextView_Bold distanceLabel;
    /**
     * Station names in the same order as stationLats and stationLongs. An index found here
     * addresses the matching coordinates in both lists.
     */
    ArrayList<String> stationNames = new ArrayList<>();
    ArrayList stationLats = new ArrayList();
    ArrayList stationLongs = new ArrayList();
    /**
     * Written from the device location in onConnected and onLocationChanged, and also overwritten
     * with the station coordinates when an alarm is set.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Coordinates of the chosen station, sent to the service and to the database. Both are reset
     * to 0.0 after a successful save.
     */
    double stationLatitude = 0.0;
    double stationLongitude = 0.0;
    /**
     * Radius in km, read from the seek bar on each set-alarm tap. The geofence radius is this
     * value times 1000 metres.
     */
    int radiusKm = 1;
    SeekBar distanceSeekBar;
    AdView adView;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    /**
     * Id of the pending geofence, created by setGeofence. It is also the alarm's database key and
     * the source of the PendingIntent request code. It is null after a successful save.
     */
    String requestId = null;
    /**
     * Geofences sent in the next request. setGeofence keeps this list at one entry.
     */
    private final ArrayList geofences = new ArrayList();
    /**
     * Runs when the client built on a set-alarm tap connects. This is where the geofence is
     * actually registered and the alarm saved.
     */
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public final void onConnected(Bundle bundle) {

            System.out.println("onConnected");
            // Proceeds if either the fine or the coarse location check returns 0. Otherwise
            // control falls through to the permission toast at the end.
            if (ContextCompat.checkSelfPermission(AlarmSetFragment.this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == 0 || ContextCompat.checkSelfPermission(AlarmSetFragment.this.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {

                Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(AlarmSetFragment.this.apiClient);
                // With no cached fix, it asks for updates. onLocationChanged takes the first fix
                // and then removes the updates.
                if (lastLocation == null) {


                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, AlarmSetFragment.this);
                } else {
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                }

                try {
                    // Extras carry the alarm details as strings built the same way as the database
                    // row below, e.g. a radius of 5 becomes "5".
                    Intent intent = new Intent(getActivity(), GeofenceTransitionsForegroundService.class);
                    intent.putExtra("station", stationName.getText().toString().trim());
                    intent.putExtra("kms", String.valueOf(radiusKm));
                    intent.putExtra("uuid", requestId);
                    intent.putExtra("stationLat", String.valueOf(stationLatitude));
                    intent.putExtra("stationLong", String.valueOf(stationLongitude));
                    // One PendingIntent per alarm (request code from its id), so a new alarm does
                    // not overwrite the extras of an earlier one.
                    LocationServices.GeofencingApi.addGeofences(apiClient,
                            buildGeofencingRequest(AlarmSetFragment.this), PendingIntent.getService(getActivity(), requestId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                    ).setResultCallback(new ResultCallback() {
                        @Override
                        public final void onResult(Result result) {
                            // The result of addGeofences is read as a Status to get the success
                            // flag, message and code.
                            Status status = (Status) result;
                            if (status.isSuccess()) {
                                System.out.println("Saving Geofence");
                                // The row is written only after the geofence is registered, under
                                // the same requestId that the geofence and PendingIntent use.
                                AlarmDatabase alarmDatabase = new AlarmDatabase(getActivity());
                                boolean storedInDb = alarmDatabase.insertAlarm(requestId, stationName.getText().toString().trim(), String.valueOf(radiusKm), String.valueOf(stationLatitude), String.valueOf(stationLongitude));
                                if (storedInDb) {
                                    Toast.makeText(getActivity(), "Alarm has been set successfully.\nYou will be notified when you are in " + radiusKm + " KMs range of " + stationName.getText().toString().trim() + " station.", Toast.LENGTH_LONG).show();
                                    InterstitialAdHelper.showAd(requireActivity());
                                } else {
                                    ToastUtils.makeText(getActivity(), getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                                }
                                // Resets the form for the next alarm: seek bar back to 5 km,
                                // station coordinates to 0.0 and requestId cleared.
                                distanceSeekBar.setProgress(5);
                                stationLatitude = 0.0;
                                stationLongitude = 0.0;
                                requestId = null;
                            } else {
                                System.out.println("Error:-: Registering Geofence failed: " + status.getStatusMessage() + " : " + status.getStatusCode());
                                Toast.makeText(getActivity(), getResources().getString(R.string.geofence_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (SecurityException e) {
                    // A SecurityException from the location calls is shown as the geofence error
                    // and logged to analytics as a device_error event.
                    System.out.println("Error:-: CATCH: " + e);
                    Toast.makeText(getActivity(), getResources().getString(R.string.geofence_error), Toast.LENGTH_LONG).show();
                    Bundle bb = new Bundle();
                    bb.putString("Type", "CATCH");
                    bb.putString("Class", "AlarmSet_Tab1 - onConnected 2");
                    bb.putString("error", e.getMessage());
                    analytics.logEvent("device_error", bb);
                }
                // This return skips the permission toast, which is reached only when both
                // permission checks fail.
                return;
            }
            ToastUtils.makeText(getActivity(), "Permission not granted.", Toast.LENGTH_LONG).show();
        }

        @Override
        public final void onConnectionSuspended(int i) {

            System.out.println("onConnectionSuspended");
        }
    };

    private FirebaseAnalytics analytics;

    /**
     * If the client cannot connect, a dialog offers only to leave, and its button finishes the
     * host activity.
     */
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public final void onConnectionFailed(ConnectionResult connectionResult) {

            System.out.println("onConnectionFailed");
            AlertDialog.Builder builder = new AlertDialog.Builder(AlarmSetFragment.this.getActivity());
            builder.setTitle(AlarmSetFragment.this.getResources().getString(R.string.google_play_error));
            builder.setMessage(AlarmSetFragment.this.getResources().getString(R.string.retry_google_play_message));
            builder.setCancelable(true);
            builder.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    AlarmSetFragment.this.getActivity().finish();
                }
            });
            builder.show();
        }
    };
    /**
     * Code of the selected station, copied from AttrIds in onResume and shown in detailText.
     */
    String detailValue = "";

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_alarm_set, viewGroup, false);
        // The availability result decides the setup. Only a result of 0 wires the controls; any
        // other value shows the update dialog and returns the view unwired.
        int isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        adView = inflate.findViewById(R.id.adView);
        // Keeps focus from moving into the ad's child views.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The banner is requested before the availability check, so it loads in both branches.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdLoadListener());
        analytics = FirebaseAnalytics.getInstance(getActivity());

        if (isGooglePlayServicesAvailable == 0) {
            getActivity().getSharedPreferences("com.fensabex.railways.pnr_1", Context.MODE_PRIVATE);
            distanceLabel = inflate.findViewById(R.id.distance_label);
            this.detailValue = "";
            detailText = inflate.findViewById(R.id.station_code);
            stationName = inflate.findViewById(R.id.station_name);

            stationName.setTextColor(Color.parseColor("#959292"));
            promptLayout = inflate.findViewById(R.id.search_prompt_layout);
            stationSearchLayout = inflate.findViewById(R.id.station_search_layout);
            selectedStationLayout = inflate.findViewById(R.id.selected_station_layout);
            promptLayout.setVisibility(View.VISIBLE);
            selectedStationLayout.setVisibility(View.GONE);
            stationSearchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Flag set before launching the search screen so that onResume copies the
                    // chosen station from AttrIds on return.
                    AttrIds.stationSelected = true;
                    requireActivity().startActivity(new Intent(AlarmSetFragment.this.getActivity(), SearchStation.class));
                }
            });
            distanceSeekBar = inflate.findViewById(R.id.distance_seek_bar);
            // Default radius of 5 km, the same value the form is reset to after a save.
            distanceSeekBar.setProgress(5);
            // The station database is created and opened before the two queries, and closed once
            // the lists are copied.
            RailDataAdapter sq = new RailDataAdapter(getActivity());
            sq.createDatabase();
            sq.open2();
            ArrayList allNames = sq.getAllStopNames();
            ArrayList allPairs = sq.getAllStopCoordinates();
            // stationNames takes getNames in order, and the loop copies pair i into stationLats
            // and stationLongs at index i. Lookups in the click handler rely on entry i of
            // getNames matching pair i.
            StopIndex stopIndex = new StopIndex(allNames, allPairs);
            stationNames.addAll(stopIndex.getNames());
            System.out.println("SSSSSSSSS ");
            System.out.println(stationNames);
            for (int i = 0; i < stopIndex.getPairs().size(); i++) {
                // Element 0 of each pair goes to the latitude list and element 1 to the longitude
                // list.
                stationLats.add(stopIndex.getPairs().get(i)[0]);
                stationLongs.add(stopIndex.getPairs().get(i)[1]);
            }
            sq.close();

            // Label wording: progress 5 reads "... 5" with the plural kilometres string, while 1
            // or 0 uses the singular string. The listener below applies the same rule on each
            // change.
            if (distanceSeekBar.getProgress() > 1) {
                distanceLabel.setText(getResources().getString(R.string.distance_label) + " " + this.distanceSeekBar.getProgress() + " " + getResources().getString(R.string.kilometres));
            } else {
                distanceLabel.setText(getResources().getString(R.string.distance_label) + " " + this.distanceSeekBar.getProgress() + " " + getResources().getString(R.string.kilometre));
            }
            distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                    if (i > 1) {
                        distanceLabel.setText(getResources().getString(R.string.distance_label) + " " + i + " " + getResources().getString(R.string.kilometres));
                    } else {
                        distanceLabel.setText(getResources().getString(R.string.distance_label) + " " + i + " " + getResources().getString(R.string.kilometre));
                    }
                }

                @Override
                public final void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // High-accuracy updates every 1000 ms, requested only when onConnected finds no last
            // known location.
            locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1000).setFastestInterval(1000);
            ((LinearLayout) inflate.findViewById(R.id.set_alarm_layout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        // Assumes the host is AlarmActivity. Any exception in this handler,
                        // including a failed cast, is caught by the outer catch.
                        if (!((AlarmActivity) AlarmSetFragment.this.getActivity()).locationGranted) {
                            ((AlarmActivity) AlarmSetFragment.this.getActivity()).requestLocationPermission();
                            return;
                        }
                        // A name still showing the search placeholder text means no station has
                        // been picked.
                        if (stationName.getText().toString().equals(getResources().getString(R.string.search_station))) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.select_station), Toast.LENGTH_LONG).show();
                            return;
                        }
                        LocationManager locationManager = (LocationManager) AlarmSetFragment.this.getActivity().getSystemService(Context.LOCATION_SERVICE);
                        // Both flags default to false, so a provider whose check throws counts as
                        // disabled. The exception is logged to analytics instead.
                        boolean z = false;
                        boolean z2 = false;
                        try {
                            z = locationManager.isProviderEnabled("gps");
                        } catch (Exception e) {
                            Bundle bb = new Bundle();
                            bb.putString("Type", "CATCH");
                            bb.putString("Class", "AlarmSEt_tab1 - gps_enabled");
                            bb.putString("error", e.getMessage());
                            analytics.logEvent("device_error", bb);
                        }
                        try {
                            z2 = locationManager.isProviderEnabled("network");
                        } catch (Exception e2) {
                            Bundle bb = new Bundle();
                            bb.putString("Type", "CATCH");
                            bb.putString("Class", "AlarmSEt_tab1 - network_enabled");
                            bb.putString("error", e2.getMessage());
                            analytics.logEvent("device_error",bb);
                        }

                        // Setting continues if either GPS or network location is on. Otherwise the
                        // dialog below sends the user to the location settings screen.
                        if (z || z2) {
                            radiusKm = distanceSeekBar.getProgress();
                            // A radius of 0 is rejected. Values of 1 and up become a geofence of
                            // radius*1000 metres, e.g. 3 gives 3000.
                            if (radiusKm == 0) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.select_radius), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The trimmed station name is looked up in stationNames, and that
                            // index reads both coordinate lists. A name missing from the list
                            // gives index -1, so get throws and the outer catch shows the error
                            // toast.
                            latitude = Double.parseDouble((String) stationLats.get(stationNames.indexOf(stationName.getText().toString().trim())));
                            longitude = Double.parseDouble((String) stationLongs.get(stationNames.indexOf(stationName.getText().toString().trim())));
                            stationLatitude = Double.parseDouble((String) stationLats.get(stationNames.indexOf(stationName.getText().toString().trim())));
                            stationLongitude = Double.parseDouble((String) stationLongs.get(stationNames.indexOf(stationName.getText().toString().trim())));
                            // setGeofence must run before connecting, because onConnected reads
                            // requestId and the geofence list that it fills.
                            setGeofence(latitude, longitude, radiusKm);
                            // A client from an earlier tap is disconnected before a new one is
                            // built with this fragment's callbacks.
                            if (apiClient != null) {
                                apiClient.disconnect();
                            }
                            apiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(connectionFailedListener).build();
                            apiClient.connect();
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.enable_gps));
                        builder.setMessage(getResources().getString(R.string.open_location_settings));
                        builder.setCancelable(true);
                        builder.setPositiveButton("Open Location Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                getActivity().startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                            }
                        });
                        builder.show();
                    } catch (Exception ignored) {
                        // An exception anywhere in the handler ends in a generic error toast.
                        ToastUtils.makeText(getActivity(), getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                    }
                }
            });
            return inflate;
        }
        // Reached when Play services is not available. The dialog's button finishes the host
        // activity, and the view is returned without its controls wired.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.update_google_play));
        builder.setMessage(getResources().getString(R.string.retry_google_play_message_day));
        builder.setCancelable(true);
        builder.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                AlarmSetFragment.this.getActivity().finish();
            }
        });
        builder.show();
        return inflate;
    }

    // Initial trigger 1: fire at once if the device is already inside the region.
    static GeofencingRequest buildGeofencingRequest(AlarmSetFragment alarmSetFragment) {
        // Uses the fragment's current geofence list, so setGeofence must have run first.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(1);
        builder.addGeofences(alarmSetFragment.geofences);
        return builder.build();
    }

    // Replaces any previous geofence with one around the station; radius is given in km.
    public final void setGeofence(double d, double d2, int i) {
        // A fresh random id for each alarm, giving it its own geofence, database row and request
        // code.
        requestId = UUID.randomUUID().toString();
        // The circle radius is in metres as a float: i = 2 gives 2000.0f around (d, d2).
        Geofence build = new Geofence.Builder().setRequestId(requestId).setTransitionTypes(3).setCircularRegion(d, d2, (float) (i * 1000)).setExpirationDuration(-1).build();
        // Clearing the list first leaves exactly one geofence for the next request.
        geofences.removeAll(geofences);
        geofences.add(build);
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Stores the fix, then removes further updates while the client is connected, so the
        // request made in onConnected acts as a single update.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Runs when stationSelected is set, as the search click does. It copies the station name
        // and code held in AttrIds, shows the selected layout, darkens the text, and clears the
        // flag so later resumes do not reapply it.
        if (AttrIds.stationSelected) {
            String saved_station = AttrIds.selectedStation;
            detailValue = AttrIds.selectedStationCode;
            stationName.setText(saved_station);
            detailText.setText(detailValue);
            selectedStationLayout.setVisibility(View.VISIBLE);
            promptLayout.setVisibility(View.GONE);
            stationName.setTextColor(Color.parseColor("#000000"));
            AttrIds.stationSelected = false;
        }
    }

    @Override
    public void onDestroy() {
        // The client stays null until the first set-alarm tap, and the banner stays null if no
        // view was created, hence the checks.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
