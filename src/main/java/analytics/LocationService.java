/*
 * Reads a cached device position once, in the constructor, preferring the network provider and
 * turning to GPS only when that yields nothing. The constructor records whether either provider is
 * enabled, briefly registers for updates, reads the last known fix, then removes the updates, so
 * the empty callbacks never replace the stored fix. The getters return that fix, or 0.0 when none
 * was cached.
 */
package analytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

public final class LocationService extends Service implements LocationListener {
    boolean gpsEnabled = false;
    Location lastLocation;
    double longitude;
    double latitude;
    /**
     * True when either provider is enabled, even if no fix was cached; it is set back to false if
     * the constructor throws.
     */
    boolean locationAvailable=false;
    protected LocationManager locationManager;

    @Nullable
    public final IBinder onBind(Intent intent) {
        // Returns null, so no client can bind to this service.
        return null;
    }

    public LocationService(Context context) {
         try {
                          locationManager = (LocationManager) context
                     .getSystemService(LOCATION_SERVICE);


             gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


             boolean networkEnabled = locationManager
                     .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

             if (gpsEnabled || networkEnabled) {
                 locationAvailable=true;
             } else {
                 locationAvailable=false;
                 // location not enabled
             }

             if (networkEnabled) {
                 // The arguments mean at least 60000 ms and 10 m between updates; the registration
                 // lasts only until removeUpdates below.
                 locationManager.requestLocationUpdates(
                         LocationManager.NETWORK_PROVIDER,
                         60000,
                         10, this);
                 Log.d("Network", "Network");
                 if (locationManager != null) {
                     lastLocation = locationManager
                             .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                     if (lastLocation != null) {
                         latitude = lastLocation.getLatitude();
                         longitude = lastLocation.getLongitude();
                     }
                 }
             }
             // A network fix wins; GPS is asked only when the network provider was disabled or had
             // no cached location.
             if (gpsEnabled && lastLocation == null) {
                 locationManager.requestLocationUpdates(
                         LocationManager.GPS_PROVIDER,
                         60000,
                         10, this);
                 Log.d("GPS Enabled", "GPS Enabled");
                 if (locationManager != null) {
                     lastLocation = locationManager
                             .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                     if (lastLocation != null) {
                         latitude = lastLocation.getLatitude();
                         longitude = lastLocation.getLongitude();
                     }
                 }
             }

         }catch (Exception e){
             // A missing location permission makes the update request throw SecurityException,
             // which lands here.
             locationAvailable=false;
             e.printStackTrace();
         }
         // The position is read once here, so no further updates are kept.
         if (locationManager != null) {
             locationManager.removeUpdates(this);
         }

    }

    public final boolean isLocationAvailable() {
        return locationAvailable;
    }

    /**
     * With no cached fix this returns 0.0, which can happen while isLocationAvailable is true.
     */
    public final double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public final double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    public final void onLocationChanged(Location location) {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public final void onProviderEnabled(String provider) {
    }

    public final void onProviderDisabled(String provider) {
    }
}
