package com.melreno.araciste.driver.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.App_;

/**
 * Builds the app's notifications: the one shared by the two foreground services
 * (LocationReceiverService and SocketService, both under SERVICE_NOTIFICATION_ID) and a builder
 * on the app's channel for the others.
 */
public class NotificationHelper {

    /**
     * The id both foreground services pass to startForeground.
     */
    public static final int SERVICE_NOTIFICATION_ID = 1001;

    public static final String CHANNEL_ID = "araciste_driver";

    /**
     * What the service notification shows; the socket changes it as it connects and disconnects.
     */
    private static volatile ServiceNotificationState serviceNotificationState = ServiceNotificationState.IDLE;

    /**
     * The service notification for the current state. Tapping it opens NotificationActivity.
     */
    public static Notification getNotification() {
        ServiceNotificationState state = serviceNotificationState;

        return getBuilder(App_.getInstance())
                .setContentTitle(state.getTitle())
                .setContentText(state.getText())
                .setSmallIcon(R.drawable.driver_notification_icons)
                .setContentIntent(NotificationActivity.getPendingIntent())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    /**
     * A builder on the app's channel; the channel is created first on Android O and newer.
     */
    public static NotificationCompat.Builder getBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.helpers_notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }

        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    /**
     * Keeps the state and posts the service notification again with its text.
     */
    public static void updateServiceNotificationState(ServiceNotificationState state) {
        serviceNotificationState = state;

        NotificationManager notificationManager = (NotificationManager) App_.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(SERVICE_NOTIFICATION_ID, getNotification());
        }
    }

}
