/*
 * Models one trip as read from JSON. It holds ids, departure and return dates, a note, the trip
 * type and status, a route, the customer, one or more passengers, reported problems and extra cost
 * items. The nested Customer and Passenger classes supply display names. The Status and Type enums
 * map the JSON strings shown in their annotations. Apart from setStatus, there are only getters.
 */
package com.melreno.araciste.driver.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Trip {

    public static class Customer {

        private int id;

        private String name;

        private String lastname;

        private String phone;



        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLastname() {
            return lastname;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Joins name and lastname with a space, and a null part prints as null. For example, name
         * A with lastname null gives A null.
         */
        public String getFullName() {
            return name + " " + lastname;
        }
    }

    public static class Passenger {

        private String name;

        private String nameLastname;

        private String lastname;

        private String phone;

        /**
         * Read from profilePicture, or from picturePath when that key is used instead.
         */
        @SerializedName(value = "profilePicture",alternate = {"picturePath"})
        private String profilePicture;

        public String getPhone() {
            return phone;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getFullName() {
            // Prefers the combined nameLastname. Otherwise, two null parts give an empty string,
            // while a single null part still prints as null, so name A with lastname null gives A
            // null.
            return nameLastname != null ? nameLastname : (name == null && lastname == null ? "" : name + " " + lastname);
        }
    }

    public enum Status {

        @SerializedName("Upcoming")
        UPCOMING,

        @SerializedName("Ongoing")
        ONGOING,


        @SerializedName("Completed")
        COMPLETED,



        @SerializedName("Past")
        PAST,

    }

    public enum Type {

        @SerializedName("Round")
        ROUND,

        @SerializedName("OneWay")
        ONE_WAY,

    }

    private int id;

    private int workOrderId;

    private Date departureDate;

    private Date returnDate;

    private String note;

    private Type type;

    /**
     * Status comes from the driverWorkOrderStatus key rather than status.
     */
    @SerializedName("driverWorkOrderStatus")
    private Status status;

    private Route route;

    private Customer customer;

    private Passenger passenger;

    /**
     * passenger and passengers are separate fields, and either stays null if the JSON omits it.
     */
    private List<Passenger>  passengers;

    private String[] tripProblems;



    private List<CostItem> additionalCostDetails;

    public int getId() {
        return id;
    }

    public int getWorkOrderId() {
        return workOrderId;
    }

    public Date getDepartureDate() {
        return departureDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public String getNote() {
        return note;
    }

    public Type getType() {
        return type;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Passenger getPassenger() {
        return passenger;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }

    public String[] getTripProblems() {
        return tripProblems;
    }

    public List<CostItem> getAdditionalCostDetails() {
        return additionalCostDetails;
    }

    public Route getRoute() {
        return route;
    }


}
