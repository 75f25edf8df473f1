/*
 * Condenses a trip for a list view: id, dates, status, passenger and the route points under the
 * JSON key routes. getStart and getEnd search those points for the first START_POINT or END_POINT
 * and return its short address. getStatusText turns the status into a localized label through the
 * app instance. The point searches throw IllegalStateException when routes is null.
 */
package com.melreno.araciste.driver.model;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.App_;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class TripSummary {

    private int id;

    private Date returnDate;

    private Date departureDate;

    /**
     * Read from driverWorkOrderStatus, and it shares the Trip.Status enum.
     */
    @SerializedName("driverWorkOrderStatus")
    private Trip.Status status;

    private Trip.Passenger passenger;

    private ArrayList<Route.Point> routes;

    public int getId() {
        return id;
    }

    /**
     * Throws IllegalStateException when routes is null. A trip without a START_POINT has no start
     * address to return, and gives null.
     */
    public String getStart() {
        Route.Point point = getStartPoint();
        return point != null ? point.getShortAddress() : null;
    }

    /**
     * Works like getStart but for the first END_POINT. A null routes list throws
     * IllegalStateException.
     */
    public String getEnd() {
        Route.Point point = getEndPoint();
        return point != null ? point.getShortAddress() : null;
    }

    public Date getDepartureDate() {
        return departureDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public Trip.Status getStatus() {
        return status;
    }

    public void setStatus(Trip.Status status) {
        this.status = status;
    }

    /**
     * Each of the four statuses maps to a localized string through the app instance. The initial
     * "" is returned for a missing or unknown status.
     */
    public String getStatusText(){
        String string = "";
        // The null check is needed because switching on a null enum would throw
        // NullPointerException.
        if (status != null) switch (status){
            case UPCOMING: string = App_.getInstance().getString(R.string.upcoming_trip);break;
            case ONGOING: string = App_.getInstance().getString(R.string.ongoing_trip);break;
            case COMPLETED: string = App_.getInstance().getString(R.string.complated_trip);break;
            case PAST: string = App_.getInstance().getString(R.string.past_trip);break;
        }
        return string;
    }


    public Trip.Passenger getPassenger() {
        return passenger;
    }

    /**
     * Walks routes in order and returns the first START_POINT, or null when none is found,
     * including for an empty list.
     */
    public Route.Point getStartPoint() {
        if (routes == null) {
            throw new IllegalStateException("Cannot get the start point since routes list is null");
        }
        Route.Point point = null;
        for (Route.Point p : routes) {
            if (p.getType() == Route.Point.Type.START_POINT) {
                point = p;
                break;
            }
        }
        return point;
    }

    /**
     * Same search as getStartPoint, matching END_POINT instead.
     */
    public Route.Point getEndPoint() {
        if (routes == null) {
            throw new IllegalStateException("Cannot get the end point since routes list is null");
        }
        Route.Point point = null;
        for (Route.Point p : routes) {
            if (p.getType() == Route.Point.Type.END_POINT) {
                point = p;
                break;
            }
        }
        return point;
    }

}
