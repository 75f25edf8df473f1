package com.melreno.araciste.driver.fcm;

import com.melreno.araciste.driver.model.Notification;

/**
 * Event posted when a new notification arrives while the app is in the foreground
 */
public class EventNewNotification {
    /**
     * Set once in the constructor; holds the notification built from the push payload.
     */
    private final Notification notificationObject;

    public EventNewNotification(Notification notificationObject) {
        this.notificationObject = notificationObject;
    }

    public Notification getNotificationObject() {
        return notificationObject;
    }
}
