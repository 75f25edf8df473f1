/*
 * Holds one push notification: its id, unread count, silent flag, title, body and type.
 * fromRemoteMessage builds it from the string data map of a Firebase RemoteMessage. The @Parcel
 * annotation pairs the class with PushMessage$$Parcelable, which creates it through the
 * no-argument constructor and sets and reads these private fields by name through reflection.
 * Renaming a field or removing that constructor therefore breaks parceling.
 */
package com.melreno.araciste.driver.fcm;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.GsonBuilder;

import org.parceler.Parcel;

@Parcel
public class PushMessage {

    public static final String KEY_ID = "id";
    public static final String KEY_SILENT = "silent";
    public static final String KEY_UNREAD_COUNT = "unreadCount";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";
    private static final String KEY_TYPE = "type";

    private int notificationId;
    private int unreadCount;
    private boolean isSilent;
    private String title;
    private String body;

    private NotificationModel.Type type;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setSilent(boolean silent) {
        isSilent = silent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public NotificationModel.Type getType() {
        return type;
    }

    public void setType(NotificationModel.Type type) {
        this.type = type;
    }

    /**
     * Each value is looked up in the message's data map by the KEY_ constants. A missing or
     * non-numeric id or unreadCount makes Integer.parseInt throw NumberFormatException. silent is
     * true only for the text "true" in any letter case, and anything else, including a missing
     * key, gives false.
     */
    public static PushMessage fromRemoteMessage(RemoteMessage remoteMessage) {

        PushMessage pushMessage = new PushMessage();

        pushMessage.setNotificationId(Integer.parseInt(remoteMessage.getData().get(KEY_ID)));
        pushMessage.setSilent(Boolean.parseBoolean(remoteMessage.getData().get(KEY_SILENT)));
        pushMessage.setUnreadCount(Integer.parseInt(remoteMessage.getData().get(KEY_UNREAD_COUNT)));
        pushMessage.setTitle(remoteMessage.getData().get(KEY_TITLE));
        pushMessage.setBody(remoteMessage.getData().get(KEY_BODY));
        // Gson parses the type value as JSON text into a NotificationModel.Type, and a missing key
        // yields a null type.
        pushMessage.setType(new GsonBuilder().create().fromJson(
                remoteMessage.getData().get(KEY_TYPE),
                NotificationModel.Type.class
        ));

        return pushMessage;

    }

}
