// Stand-in for Google Maps' UI settings: the map renderer is not rebuilt here; it keeps the flags.
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap map;
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        map.show();
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.show();
    }
}
