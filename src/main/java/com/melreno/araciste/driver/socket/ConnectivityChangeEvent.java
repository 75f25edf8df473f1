package com.melreno.araciste.driver.socket;

/**
 * Bus event posted on every network change, telling whether the device is connected now.
 */
public class ConnectivityChangeEvent {

    private final boolean isConnected;

    public ConnectivityChangeEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
