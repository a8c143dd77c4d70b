// Stand-in for Play services' LocationServices (Play services cannot connect under the host): the fused location is
// the host's last known location (LocationManager, GPS then network), updates come from the host's providers, and
// geofences are watched against the host's location updates: entering or leaving a circle sends the geofence's
// PendingIntent with the extras that GeofencingEvent.fromIntent reads (transition, geofence list, location).
package com.google.android.gms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<>());

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * Returns the platform's last GPS fix, else the network fix, else null, rather than a fused
     * location.
     */
    static Location lastLocation(Context context) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) return location;
        }
        return null;
    }

    static void listen(Context context, android.location.LocationListener listener, long interval) {
        for (String provider : PROVIDERS)
            context.getSystemService(LocationManager.class).requestLocationUpdates(provider, interval, 0, listener, Looper.getMainLooper());
    }

    /** The host listener that forwards to each app listener of FusedLocationApi, so that it can be removed again. */
    static final Map<LocationListener, android.location.LocationListener> updates = new HashMap<>();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return lastLocation(client.getContext());
        }

        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            // Uses only the interval, as the host's minimum time between fixes with no minimum
            // distance; priority and fastest interval are dropped, and fixes arrive on the main
            // thread rather than on the caller's looper.
            android.location.LocationListener forward = listener::onLocationChanged;
            updates.put(listener, forward);
            listen(client.getContext(), forward, request.getInterval());
            return new Done();
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = updates.remove(listener);
            if (forward != null) client.getContext().getSystemService(LocationManager.class).removeUpdates(forward);
            return new Done();
        }
    };

    public static final GeofencingApi GeofencingApi = new GeofencingApi() {
        @Override
        public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
            Fence.add(client.getContext(), request, pendingIntent);
            return new Done();
        }

        @Override
        public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
            Fence.all.removeIf(f -> requestIds.contains(f.geofence.getRequestId()));
            return new Done();
        }
    };

    /** The registered geofences of this process, each with whether the host's location was inside it. */
    static final class Fence {
        static final List<Fence> all = new ArrayList<>();
        static LocationManager watched;
        final Context context;
        final Geofence geofence;
        final PendingIntent pendingIntent;
        Boolean inside;

        Fence(Context context, Geofence geofence, PendingIntent pendingIntent) {
            this.context = context;
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }

        static void add(Context context, GeofencingRequest request, PendingIntent pendingIntent) {
            LocationManager manager = context.getSystemService(LocationManager.class);
            if (watched != manager) { // a new process: watch its host location
                all.clear();
                watched = manager;
                listen(context, Fence::moved, 0);
            }
            List<Fence> added = new ArrayList<>();
            for (Geofence geofence : request.getGeofences()) {
                all.removeIf(f -> f.geofence.getRequestId().equals(geofence.getRequestId()));
                added.add(new Fence(context, geofence, pendingIntent));
            }
            all.addAll(added);
            Location here = lastLocation(context);
            // With no last known location no initial trigger fires, and the first later host
            // update only records inside or outside, sending nothing; the library would still
            // apply the initial trigger.
            if (here == null) return;
            for (Fence f : added) {
                f.inside = f.contains(here);
                int trigger = request.getInitialTrigger();
                if (f.inside && (trigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) f.send(Geofence.GEOFENCE_TRANSITION_ENTER, here);
                else if (!f.inside && (trigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) f.send(Geofence.GEOFENCE_TRANSITION_EXIT, here);
            }
        }

        static void moved(Location here) {
            for (Fence f : new ArrayList<>(all)) {
                boolean now = f.contains(here);
                if (f.inside != null && now != f.inside)
                    f.send(now ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT, here);
                f.inside = now;
            }
        }

        boolean contains(Location here) {
            float[] metres = new float[1];
            Location.distanceBetween(here.getLatitude(), here.getLongitude(), geofence.getLatitude(), geofence.getLongitude(), metres);
            return metres[0] <= geofence.getRadius();
        }

        void send(int transition, Location here) {
            // Dwell is never sent, as only enter and exit transitions are ever passed in.
            if ((geofence.getTransitionTypes() & transition) == 0) return;
            Parcel parcel = Parcel.obtain();
            ((Parcelable) geofence).writeToParcel(parcel, 0);
            ArrayList<byte[]> list = new ArrayList<>();
            list.add(parcel.marshall());
            parcel.recycle();
            Intent fillIn = new Intent()
                    .putExtra("com.google.android.location.intent.extra.transition", transition)
                    .putExtra("com.google.android.location.intent.extra.geofence_list", list)
                    .putExtra("com.google.android.location.intent.extra.triggering_location", here);
            try {
                pendingIntent.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                all.remove(this);
            }
        }
    }

    /** A call that has succeeded: its callback hears Status SUCCESS on the main thread. */
    static final class Done extends PendingResult<Status> {
        @Override
        public Status await() {
            return new Status(0);
        }

        @Override
        public Status await(long time, TimeUnit unit) {
            return await();
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super Status> callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(await()));
        }

        @Override
        public void setResultCallback(ResultCallback<? super Status> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
