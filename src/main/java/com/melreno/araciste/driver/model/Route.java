/*
 * Holds a route read from JSON: duration and distance strings, an encoded polyline and a list of
 * typed points. The start, end and way-point getters filter that list by Point.Type and throw
 * IllegalStateException when the list is null. getDistanceDuration builds a display string from
 * duration and distance. Point is the nested element type, and its Type constants map to the JSON
 * names StartPoint, WayPoint and EndPoint.
 */
package com.melreno.araciste.driver.model;

import com.melreno.araciste.driver.helper.Helper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Route {

    private String duration;

    private String distance;

    /**
     * Transient and never assigned here. getDistanceDuration computes its text on each call
     * instead of reading this field.
     */
    private transient String distanceDuration;

    private String polyline;

    private ArrayList<Point> points;


    /**
     * Returns the first START_POINT in list order, or null if there is none; an empty list also
     * gives null.
     */
    public Point getStartPoint() {
        if (points == null) {
            throw new IllegalStateException("Cannot get the start point since points list is null");
        }
        Point p = null;
        for (Point point : points) {
            if (point.getType() == Point.Type.START_POINT) {
                p = point;
                break;
            }
        }
        return p;
    }

    /**
     * Returns the first END_POINT in list order, or null when none exists.
     */
    public Point getEndPoint() {
        if (points == null) {
            throw new IllegalStateException("Cannot get the end point since points list is null");
        }
        Point p = null;
        for (Point point : points) {
            if (point.getType() == Point.Type.END_POINT) {
                p = point;
                break;
            }
        }
        return p;
    }

    /**
     * Collects every WAY_POINT in list order into a new list, so callers can change the result
     * without touching points. No matches give an empty list.
     */
    public ArrayList<Point> getWayPoints() {
        if (points == null) {
            throw new IllegalStateException("Cannot get the way points since points list is null");
        }
        ArrayList<Point> wayPoints = new ArrayList<>();
        for (Point point : points) {
            if (point.getType() == Point.Type.WAY_POINT) {
                wayPoints.add(point);
            }
        }
        return wayPoints;
    }

    public String getDistanceDuration() {
        // Formats duration through Helper and appends distance with a km suffix, so distance 12.4
        // ends as 12.4km. A null distance prints as null.
        return Helper.formatDuration(this.duration) + " " + this.distance + "km";
    }

    public String getPolyline() {
        return polyline;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public ArrayList<Point> getPoints() {
        return points;
    }

    public static class Point {

        private Type type;

        private String title;

        private String address;

        private String shortAddress;

        private Location location;


        public Type getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public Location getLocation() {
            return location;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public enum Type {

            @SerializedName("StartPoint")
            START_POINT,

            @SerializedName("WayPoint")
            WAY_POINT,

            @SerializedName("EndPoint")
            END_POINT;
        }

        public String getShortAddress() {
            return shortAddress;
        }
    }

}
