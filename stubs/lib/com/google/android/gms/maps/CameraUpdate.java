// Stand-in for the Google Maps SDK's CameraUpdate: a camera move, either to a point or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Where the camera centres: the point, or the middle of the bounds.
     */
    public LatLng getTarget() {
        return target != null ? target : bounds.getCenter();
    }

    /**
     * The bounds to fit, or null for a move to a point.
     */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * Padding in pixels around fitted bounds.
     */
    public int getPadding() {
        return padding;
    }
}
