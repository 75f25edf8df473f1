// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: keeps the resource id; nothing is decoded
// because nothing is rendered.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
