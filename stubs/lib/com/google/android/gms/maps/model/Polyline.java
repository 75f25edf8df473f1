// Stand-in for the Google Maps SDK's Polyline: a line drawn on a GoogleMap stand-in, its points kept.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    /**
     * Made by GoogleMap.addPolyline.
     */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
    }

    /**
     * A copy of the line's points, in order.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
