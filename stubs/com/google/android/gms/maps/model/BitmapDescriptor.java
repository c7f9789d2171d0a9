// Stand-in for Google Maps' marker image: the map renderer is not rebuilt here; it names the
// drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
