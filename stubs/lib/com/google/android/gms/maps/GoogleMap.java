// Stand-in for the Google Maps SDK's GoogleMap: records what is drawn (markers, polylines, the camera);
// no rendering.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraUpdate camera;

    /**
     * Made by SupportMapFragment once its view exists.
     */
    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Moves the camera at once (nothing is drawn, so there is nothing to animate).
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    /**
     * Called by Marker.remove.
     */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /**
     * The markers on the map now, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * The polylines on the map now, in the order they were added.
     */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * The last camera move applied, or null before the first.
     */
    public CameraUpdate getCamera() {
        return camera;
    }
}
