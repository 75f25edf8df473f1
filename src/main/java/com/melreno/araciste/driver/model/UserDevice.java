/*
 * Plain record of six public, mutable strings with no behaviour of its own; any field left unset
 * stays null.
 */
package com.melreno.araciste.driver.model;

public class UserDevice {

    public String platform;

    public String version;

    public String deviceId;

    public String deviceVersion;

    public String firebaseToken;

    public String notificationId;
}
