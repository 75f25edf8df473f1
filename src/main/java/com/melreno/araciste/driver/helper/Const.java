/*
 * Time spans in milliseconds, each built from the one before it. All of them are long, so the
 * products are computed in long arithmetic.
 */
package com.melreno.araciste.driver.helper;

public class Const {

    public static final long SECONDS_IN_MILLIS = 1000;
    public static final long MINUTES_IN_MILLIS = 60 * SECONDS_IN_MILLIS;
    public static final long HOURS_IN_MILLIS = 60 * MINUTES_IN_MILLIS;
    public static final long DAYS_IN_MILLIS = 24 * HOURS_IN_MILLIS;
    public static final long WEEKS_IN_MILLIS = 7 * DAYS_IN_MILLIS;

    /**
     * Two weeks, which is 1,209,600,000 ms.
     */
    public static final long UPDATE_RECOMMEND_INTERVAL_IN_MILLIS = 2 * WEEKS_IN_MILLIS;

}
