// Stand-in for Google Play services' fused location client: the Play services app is not on this
// host, so getLastLocation() is a finished Task holding LocationManager's newest last known fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(FusedLocationProviderApi.lastKnownLocation(context));
    }
}
