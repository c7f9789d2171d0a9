// Stand-in for Google Maps' map: a renderer is not rebuilt here. It keeps the map type, traffic,
// camera, padding and markers in memory and draws nothing, but writes that state as plain text
// into the SupportMapFragment's view, so the screen shows what the app did.
package com.google.android.gms.maps;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final String[] TYPE_NAMES = {"none", "normal", "satellite", "terrain", "hybrid"};

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings(this);
    private TextView view;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private LatLng cameraTarget;
    private float zoom;
    private int paddingBottom;

    void setView(TextView view) {
        this.view = view;
        show();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        show();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::show);
        markers.add(marker);
        show();
        return marker;
    }

    public void clear() {
        markers.clear();
        show();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        show();
    }

    /**
     * The camera jumps at once here, unlike Google Maps, where animateCamera moves it gradually.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Only the bottom padding is kept here; Google Maps applies all four sides to the camera and
     * its controls.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingBottom = bottom;
        show();
    }

    void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Map: ").append(TYPE_NAMES[mapType])
                .append("\nTraffic: ").append(trafficEnabled ? "on" : "off")
                .append("\nZoom controls: ").append(uiSettings.isZoomControlsEnabled() ? "on" : "off")
                .append("\nPadding bottom: ").append(paddingBottom)
                .append("\nCamera: ").append(cameraTarget == null ? "none" : cameraTarget + " zoom " + zoom)
                .append("\nMarkers: ").append(markers.size());
        for (Marker marker : markers) {
            text.append("\n").append(marker.getTitle()).append(" at ").append(marker.getPosition());
        }
        view.setText(text);
    }
}
