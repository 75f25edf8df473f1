// Stand-in for the Google Maps SDK's PolylineOptions: the points and look of a line to draw.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    RoundCap startCap;
    RoundCap endCap;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points)
            this.points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions startCap(RoundCap cap) {
        this.startCap = cap;
        return this;
    }

    public PolylineOptions endCap(RoundCap cap) {
        this.endCap = cap;
        return this;
    }
}
