/*
 * Runs as a started service that reacts to geofence transition intents for a destination alarm. On
 * an enter or dwell transition it reads the station position, name and alarm id from the intent
 * extras. It then connects a fresh Google API client whose onConnected callback gets a location,
 * computes the distance to the station, posts a high-priority notification and deletes the alarm
 * from AlarmDatabase. When no last location is known it requests updates, and onLocationChanged
 * stops them and runs onConnected again with the new fix. Exit and other transitions only post a
 * notification, and all these steps share the coordinate, station and uuid fields.
 */
package com.fensabex.railways.pnr;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.alarm.AlarmDatabase;
import toast.ToastUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GeofenceTransitionsForegroundService extends Service
        implements LocationListener {

    /**
     * Client for the fused location API, replaced on every enter or dwell event and disconnected
     * before replacement and in onDestroy.
     */
    GoogleApiClient googleApiClient;
    /**
     * Built in onStartCommand before any connection is made, so it is ready when onConnected has
     * to request updates at 1000 ms intervals.
     */
    LocationRequest locationRequest;

    //Station LatLong
    double stationLatitude = 0.0, stationLongitude = 0.0;

    //Current LatLong
    double currentLatitude = 0.0, currentLongitude = 0.0;

    //Station name and alarm uuid
    String station = null, uuid = null;

    /**
     * Handles incoming geofence transitions
     *
     * @param intent sent by geofencer indicating a GeofenceEvent has occurred
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Decodes the geofencing event carried by the start intent. A null event ends the call at
        // once, leaving fields and client as they were, and the service still asks to be
        // restarted.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null) {
            return START_STICKY;
        }

        // Test that there's no error.
        if (geofencingEvent.hasError()) {
            // On an error only the code is printed; the extras are not read and no notification is
            // posted.
            System.out.println("GFTIS:- Goefencing Error " + geofencingEvent.getErrorCode());
        } else {

            // The intent must carry stationLat and stationLong as decimal strings; a missing or
            // non-numeric value makes parseDouble throw out of onStartCommand. These fields are
            // overwritten on each valid event, so a later event changes what a pending connection
            // will use.
            stationLatitude = Double.parseDouble(intent.getStringExtra("stationLat"));
            stationLongitude = Double.parseDouble(intent.getStringExtra("stationLong"));
            station = intent.getStringExtra("station");
            uuid = intent.getStringExtra("uuid");

            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(1000)
                    .setFastestInterval(1000);


            // Get the transition type
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            // Enter and dwell are treated alike: both start a new location lookup instead of
            // notifying directly.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {

                // Disconnecting the previous client first keeps back-to-back events from leaving
                // older clients connected.
                if (googleApiClient != null) {
                    googleApiClient.disconnect();
                }
                // connect() is asynchronous, so the distance work happens later in the
                // connectionCallbacks field, not in this method.
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(connectionCallbacks)
                        .addOnConnectionFailedListener(connectionFailedListener)
                        .build();
                googleApiClient.connect();


            } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                System.out.println("GFTIS:- Showing Notification...");
                // An exit posts a fixed message and leaves the alarm in the database.
                showNotification("Exited", "Exited from Station Range");

            } else {
                // Any other transition code posts a generic notification.
                showNotification("Error", "Error");
                System.out.println("GFTIS:- Error");
            }


        }
        return START_STICKY;
    }

    /**
     * Builds and posts the alarm notification that opens AlarmActivity, then plays the app's raw
     * alarm sound separately. Every failure is caught: an error while playing the sound is printed
     * on its own, so the posted notification stands, and any other error is printed with the GFTIS
     * prefix.
     */
    public void showNotification(String title, String message) {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(
                    Service.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, AlarmActivity.class);

            // SINGLE_TOP with CLEAR_TOP brings back an existing AlarmActivity, clearing activities
            // above it, instead of creating another instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent;

            // From Android M the pending intent is created immutable; before that
            // FLAG_UPDATE_CURRENT is used. Request code 0 is the same on every call, so each
            // notification points at the same pending intent.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Resource URI of the raw alarm sound, played through RingtoneManager below rather
            // than attached to the notification.
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm);


            String CHANNEL_ID = "dest_alarm";// The id of the channel.
            CharSequence name = "Destination Alarm";// The user-visible name of the channel.
            String Description = "Destination Alarm";// The user-visible description of the channel.


            // The channel id is passed to the builder on every version; the channel itself is only
            // created from Android O below.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

            mBuilder.setSmallIcon(R.drawable.ic_stat_notification);
            mBuilder.setContentTitle("Indian Railway");
            mBuilder.setContentText(title);
            mBuilder.setContentIntent(pendingIntent);


            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);

            mBuilder.setStyle(bigTextStyle);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // Pattern values alternate wait and vibrate times, starting with a wait, so these ten
            // entries give five one-second buzzes with one-second gaps. On Android O and later the
            // channel's vibration setting applies instead.
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});

            mBuilder.setAutoCancel(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.setDescription(Description);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);


                // Creating a channel whose id already exists does not add a second one, so every
                // call reuses dest_alarm.
                nm.createNotificationChannel(mChannel);
                mBuilder.setChannelId(CHANNEL_ID);
            }


            // The fixed id 0 makes each new notification replace the previous one instead of
            // adding to the list.
            nm.notify(0 /* ID */, mBuilder.build());

            try {
                // getRingtone can return null; this inner catch keeps that failure, or any
                // playback error, from reaching the outer handler.
                Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
                ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            System.out.println("GFTIS:-notification error :::" + e);
        }

    }

    @Override
    public void onDestroy() {
        // The null check covers a service that never saw an enter or dwell event.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service works only through onStartCommand.
        return null;
    }


    /**
     * Runs when the client connects, and again from onLocationChanged. It needs a location
     * permission and either a cached location or one from updates, then notifies with the distance
     * and deletes the alarm identified by uuid.
     */
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {

                    // Returns only when both fine and coarse permission are denied; either one is
                    // enough to continue.
                    if (ContextCompat.checkSelfPermission(GeofenceTransitionsForegroundService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(GeofenceTransitionsForegroundService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.makeText(GeofenceTransitionsForegroundService.this, "Permission not granted.", 1).show();
                        return;
                    }

                    //Permission granted

                    Location loc = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

                    // With no last location, updates are requested and the distance is computed
                    // once the first update arrives in onLocationChanged.
                    if (loc == null) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, GeofenceTransitionsForegroundService.this);
                        return;
                    } else {
                        // A cached fix is used directly, so the distance reflects the last known
                        // position of the device.
                        currentLatitude = loc.getLatitude();
                        currentLongitude = loc.getLongitude();
                    }

                    try {
                        Location locationA = new Location("");
                        locationA.setLatitude(stationLatitude);
                        locationA.setLongitude(stationLongitude);
                        Location locationB = new Location("");
                        locationB.setLatitude(currentLatitude);
                        locationB.setLongitude(currentLongitude);
                        // distanceTo yields metres, so dividing by 1000 gives kilometres: 2340 m
                        // becomes 2.34 and is shown as 2.3 by %.1f. String.format uses the default
                        // Locale, which the language screens in this app set.
                        float distance = locationA.distanceTo(locationB) / 1000;
                        showNotification("You're about to reach your Destination", "You are " + String.format("%.1f", distance) + " KMS away from " + station + " station.");

                        // Deletes the alarm whose uuid came from the intent, after the distance
                        // notification has been posted.
                        AlarmDatabase alarmDatabase = new AlarmDatabase(GeofenceTransitionsForegroundService.this);
                        alarmDatabase.deleteAlarm(uuid);
                        System.out.println("GFTIS:-no Error catched in finding distance_str between the locations.");
                        ToastUtils.showCustomToast(GeofenceTransitionsForegroundService.this,
                                "Alarm Deleted",
                                ContextCompat.getDrawable(GeofenceTransitionsForegroundService.this, R.drawable.ic_delete),
                                ContextCompat.getColor(GeofenceTransitionsForegroundService.this, R.color.errorMsgBack),

                                ContextCompat.getColor(GeofenceTransitionsForegroundService.this, R.color.white),
                                0
                        );
                        // Cleared only after the delete and the toast succeed; if any step above
                        // throws, uuid keeps its value.
                        uuid = null;

                    } catch (Exception ex) {
                        // Any failure from the distance, notification, database or toast steps
                        // ends here with only a printed line.
                        System.out.println("GFTIS:- Error catched in finding distance_str between the locations.");
                    }

                }

                @Override
                public void onConnectionSuspended(int i) {
                    System.out.println("GFTIS:- onConnectionSuspended");
                }
            };
    /**
     * Failures only print a line through ConnectionFailureLogger; no retry or notification
     * follows.
     */
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            new ConnectionFailureLogger();

    /**
     * Stores the position, stops the updates and runs the distance check again.
     */
    @Override
    public void onLocationChanged(Location location) {
        // onConnected rereads the last known location and overwrites these fields whenever one
        // exists.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        // Updates are removed before onConnected runs again, so only one update triggers the
        // distance check; the isConnected guard skips both steps for a client that has
        // disconnected.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            // Passing a null bundle works because onConnected never reads its argument.
            connectionCallbacks.onConnected(null);
        }

    }
}
