package com.melreno.araciste.driver.model;

/**
 * The driver's account. Gson fills it from /Account, and UserStorage keeps it with Paper.
 */
public class User {

    private String name;

    private String lastName;

    private String phoneNumber;

    private String email;

    private String picturePath;

    private int unreadNotificationsCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public int getUnreadNotificationsCount() {
        return unreadNotificationsCount;
    }

    /**
     * A missing part prints as "null", as in Trip.Customer.
     */
    public String getFullName() {
        return name + " " + lastName;
    }
}
