// Stand-in for Play services' FusedLocationProviderClient: getLastLocation() answers with the host's last known
// location (see LocationServices).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(LocationServices.lastLocation(context));
    }
}
