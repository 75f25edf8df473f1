/*
 * Plain data holder for a notification, parcelled through Parceler by its public fields; Gson maps
 * the Type constants to the JSON strings General and Advertisement.
 */
package com.melreno.araciste.driver.fcm;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class NotificationModel {

    public String date;
    public String contentImagePath;
    public String message;
    public String imagePath;
    public Type type;
    public int tripId;
    public int id;
    public String subject;
    public boolean isRead;

    /**
     * Type of notification
     */
    @Parcel
    public enum Type {
        @SerializedName("General")
        GENERAL,
        @SerializedName("Advertisement")
        ADVERTISEMENT
    }
}
