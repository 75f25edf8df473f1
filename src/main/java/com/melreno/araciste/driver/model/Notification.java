/*
 * Describes one push notification. It is either built from a message data Bundle or filled in by
 * Gson and Parceler. Gson accepts title and body as alternate keys for subject and message. The
 * parcel wrapper moves every field, including isFromForeground, which is not transient here.
 */
package com.melreno.araciste.driver.model;

import android.os.Bundle;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.App_;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class Notification {

    private Date date;

    @SerializedName(value = "subject", alternate = {"title"})
    private String subject;

    @SerializedName(value = "message", alternate = {"body"})
    private String message;

    private String type;

    private Integer contentId;

    private String contentType;

    private String iconType;

    private Boolean isRead;

    private Integer id;

    private boolean isFromForeground = false;

    /**
     * No-argument constructor marked for Parceler. The wrapper's read builds through it and then
     * sets each field directly.
     */
    @ParcelConstructor
    public Notification() {
    }

    /**
     * Missing title or body keys fall back to localized defaults from the app resources. A missing
     * contentId defaults to the string 0, while a value that is not a decimal integer makes
     * Integer.valueOf throw NumberFormatException. Date, isRead, id and the other fields stay
     * null.
     */
    public Notification(Bundle data) {
        this.subject = data.getString("gcm.notification.title", App_.getInstance().getResources().getString(R.string.default_notification_title));
        this.message = data.getString("gcm.notification.body", App_.getInstance().getResources().getString(R.string.default_notification_message));
        this.contentId = Integer.valueOf(data.getString("contentId", "0"));
        this.type = data.getString("type", "");
    }

    public boolean isFromForeground() {
        return isFromForeground;
    }

    public void setFromForeground(boolean fromForeground) {
        isFromForeground = fromForeground;
    }

    public Date getDate() {
        return date;
    }

    public Integer getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getIconType() {
        return iconType;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    /**
     * A null isRead counts as unread, so this never unboxes null.
     */
    public boolean isRead() {
        return isRead != null && isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public String getType() {
        return type;
    }
}
