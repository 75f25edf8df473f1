/*
 * Wraps one public Location, which the constructor fills with a new Location so it starts
 * non-null.
 */
package com.melreno.araciste.driver.model;

public class VehicleLocation {

    public Location location;

    public VehicleLocation() {
        location = new Location();
    }

}
