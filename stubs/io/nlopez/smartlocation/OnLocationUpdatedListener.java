// Stand-in for SmartLocation's callback (the library is not served here): receives each fix.
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
