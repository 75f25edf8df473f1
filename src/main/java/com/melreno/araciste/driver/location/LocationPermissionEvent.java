/*
 * Carries the result of a location permission check, posted by LocationPermissionCheckerService
 * and read by LocationReceiverService.
 */
package com.melreno.araciste.driver.location;

public class LocationPermissionEvent {
    private boolean hasPermission;

    public LocationPermissionEvent(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public boolean hasPermission() {
        return hasPermission;
    }
}
