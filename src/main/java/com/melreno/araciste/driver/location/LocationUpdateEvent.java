package com.melreno.araciste.driver.location;

import android.location.Location;

/**
 * Bus event carrying a location fix. The last known location may be null.
 */
public class LocationUpdateEvent {

    private final Location location;

    public LocationUpdateEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
