/*
 * Groups the location tuning constants. Navigation gives frequent high-accuracy updates and Lazy
 * gives sparser medium-accuracy updates, and LocationReceiverService picks one by its mode. The
 * last constant is the period of the permission check task.
 */
package com.melreno.araciste.driver.location;

import io.nlopez.smartlocation.location.config.LocationAccuracy;

public class Config {

    /**
     * Navigation updates every 3 s or 10 m, Lazy every 10 s or 50 m.
     */
    public static class LocationUpdates {
        public static class Navigation {
            public final static long INTERVAL_IN_SECONDS = 3;
            public final static float MIN_DISTANCE_IN_METERS = 10;
            public final static LocationAccuracy ACCURACY = LocationAccuracy.HIGH;
        }

        public static class Lazy {
            public final static long INTERVAL_IN_SECONDS = 10;
            public final static float MIN_DISTANCE_IN_METERS = 50;
            public final static LocationAccuracy ACCURACY = LocationAccuracy.MEDIUM;
        }
    }

    public final static int PERMISSION_CHECKER_SERVICE_INTERVAL_IN_SECONDS = 60 * 60;  // Every hour
}
