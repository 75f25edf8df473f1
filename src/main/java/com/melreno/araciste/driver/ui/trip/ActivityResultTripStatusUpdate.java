package com.melreno.araciste.driver.ui.trip;

import com.melreno.araciste.driver.model.Trip;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * Returned to the trip list when a trip's status changes: the trip id and its old and new status.
 */
@Parcel
public class ActivityResultTripStatusUpdate {

    int id;
    Trip.Status from;
    Trip.Status to;

    @ParcelConstructor
    public ActivityResultTripStatusUpdate(int id, Trip.Status from, Trip.Status to) {
        this.id = id;
        this.from = from;
        this.to = to;
    }

    public int getId() {
        return id;
    }

    public Trip.Status getFrom() {
        return from;
    }

    public Trip.Status getTo() {
        return to;
    }
}
