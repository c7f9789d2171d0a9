// Stand-in for Google Maps' marker image: the map renderer is not rebuilt here, so it draws none.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
