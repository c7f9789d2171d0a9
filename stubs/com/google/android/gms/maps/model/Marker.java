// Stand-in for Google Maps' marker: the map renderer is not rebuilt here; a change of position is
// shown again by the map that holds it.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final Runnable onChange;
    private LatLng position;
    private float rotation;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.title = options.title;
        this.position = options.position;
        this.onChange = onChange;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
