/*
 * Carries a location provider on/off flag, which LocationReceiverService uses to start or stop
 * updates.
 */
package com.melreno.araciste.driver.location;

public class LocationProviderChangeEvent {

    private boolean isEnabled;

    public LocationProviderChangeEvent(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
