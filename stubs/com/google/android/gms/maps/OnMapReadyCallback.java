// Stand-in for Google Maps' ready callback: the map renderer is not rebuilt here (see GoogleMap).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
