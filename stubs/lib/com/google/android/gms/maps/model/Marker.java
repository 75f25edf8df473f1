// Stand-in for the Google Maps SDK's Marker: a point drawn on a GoogleMap stand-in, with its position,
// rotation and icon kept for whoever inspects the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private LatLng position;
    private float rotation;
    private final BitmapDescriptor icon;
    private final boolean flat;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.rotation = options.rotation;
        this.icon = options.icon;
        this.flat = options.flat;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isFlat() {
        return flat;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        map.removeMarker(this);
    }
}
