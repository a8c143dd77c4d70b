// Stand-in for Play services' GooglePlayServicesUtil (Play services cannot connect under the host; the location
// stand-ins of LocationServices take its place, so the services count as available).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
