/*
 * Event pairing a trip window with the server's total trip count, posted on the app bus to set a
 * tab badge.
 */
package com.melreno.araciste.driver.ui;

import com.melreno.araciste.driver.model.TripWindow;

public class EventTabBadgeCount {
    private TripWindow window;
    private int count;

    public EventTabBadgeCount(TripWindow window, int count) {
        this.window = window;
        this.count = count;
    }

    public TripWindow getWindow() {
        return window;
    }

    public int getCount() {
        return count;
    }
}
