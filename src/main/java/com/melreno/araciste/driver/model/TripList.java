/*
 * Holds one page of trip summaries from JSON together with a total count and an optional error.
 * getData returns null when the list is absent.
 */
package com.melreno.araciste.driver.model;

import java.util.ArrayList;

public class TripList {

    private ArrayList<TripSummary> data;

    private int total;

    private Error error;

    public ArrayList<TripSummary> getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    public int getTotal() {
        return total;
    }
}
