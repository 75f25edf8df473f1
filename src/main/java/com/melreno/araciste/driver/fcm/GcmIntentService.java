/*
 * Processes incoming push payloads as queued background work. enqueueWork hands the intent to
 * JobIntentService; onHandleWork builds a Notification from the extras, and when the app is
 * running and in the foreground it posts an EventNewNotification on the main-thread bus and asks
 * MainActivity to reload user info and refresh. createTripDetailNotification then checks the
 * foreground flag again: in the foreground the Notification itself goes on the bus, otherwise a
 * system notification opens MainActivity carrying it.
 */
package com.melreno.araciste.driver.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.helper.DebuggingHelper;
import com.melreno.araciste.driver.helper.Helper;
import com.melreno.araciste.driver.model.Notification;
import com.melreno.araciste.driver.ui.MainActivity;
import com.melreno.araciste.driver.ui.MainActivity_;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends JobIntentService {

    /**
     * JobIntentService requires the same job id for every enqueueWork call on this class.
     */
    static final int SERVICE_JOB_ID = 50;
    private static final String TAG = GcmIntentService.class.getSimpleName();
    private NotificationCompat.Builder mBuilder;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context,
                GcmIntentService.class, SERVICE_JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    private void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);

        notificationDispatch(extras);
    }

    private void notificationDispatch(Bundle bundle) {
        Log.d(TAG, "notificationDispatch: ");

        DebuggingHelper.logBundleData(bundle);

        // Both checks must hold: the process is running and an activity is resumed, as set by
        // BaseActivity.
        boolean isAppRunningBroadcast = Helper.isAppRunning(this, getApplicationContext()
                .getPackageName());
        Notification mNotification = new Notification(bundle);
        if (isAppRunningBroadcast && App_.getInstance().isInForeground()) {
            App_.getInstance().getMainThreadBus().post(new EventNewNotification(mNotification));
            MainActivity.getActivity().getUserInfo();
            MainActivity.getActivity().callToRefresh();
        }
        // Runs in both cases, so in the foreground the bus gets a second post, this time of the
        // bare Notification object.
        createTripDetailNotification(mNotification);
    }

    private MainActivity_.IntentBuilder_ buildIntent(Notification notificationObject) {

        // SINGLE_TOP reuses a MainActivity already at the top of the stack, and ACTION_MAIN with
        // CATEGORY_LAUNCHER makes the intent look like a launcher start.
        return MainActivity_.intent(App_.getInstance())
                .notificationObject(notificationObject)
                .action(Intent.ACTION_MAIN)
                .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_EXCLUDE_STOPPED_PACKAGES)
                .category(Intent.CATEGORY_LAUNCHER);
    }

    private void createTripDetailNotification(Notification notificationObject) {

        MainActivity_.IntentBuilder_ intentBuilder = buildIntent(notificationObject);

        if (App_.getInstance().isInForeground()) {
            // The object records which path delivered it: true for the bus here, false for the
            // tray notification below.
            notificationObject.setFromForeground(true);
            notifySubscribers(notificationObject);
        } else {
            notificationObject.setFromForeground(false);

            PendingIntent contentIntent;
            intentBuilder.notificationObject(notificationObject);

            // FLAG_ONE_SHOT makes the pending intent usable once; request code 0 is shared by
            // every notification, so FLAG_UPDATE_CURRENT puts this notification's extras in it.
            contentIntent = PendingIntent.getActivity(this, 0,
                    intentBuilder.get(),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            finalizeNotification(contentIntent, notificationObject);
        }
    }

    private void notifySubscribers(Notification notificationObject) {
        App_.getInstance().getMainThreadBus().post(notificationObject);
    }

    private void finalizeNotification(final PendingIntent contentIntent, Notification notificationObject) {


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getContentTitle(notificationObject));
        mBuilder.setContentText(getContentMessage(notificationObject));

        //small icon code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.driver_notification_icons);
        } else {
            mBuilder.setSmallIcon(R.drawable.driver_notification_icons_red);
        }
        // The expanded style shows the whole message, which the collapsed single line may cut
        // short.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(getContentMessage
                (notificationObject)));


        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setAutoCancel(true);
        mBuilder.getNotification().flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        mBuilder.setDefaults(16);

        mBuilder.setContentIntent(contentIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 1 makes each new notification replace the one still shown instead of
        // stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }


    /**
     * Falls back to the default_notification_title resource when the notification or its subject
     * is null or empty; getContentMessage does the same for the message.
     */
    private String getContentTitle(Notification mNotification) {
        if (mNotification != null && mNotification.getSubject() != null && !TextUtils.isEmpty
                (mNotification.getSubject())) {
            return mNotification.getSubject();
        } else {
            return getResources().getString(R.string.default_notification_title);
        }
    }


    private String getContentMessage(Notification mNotification) {
        if (mNotification != null && mNotification.getMessage() != null && !TextUtils.isEmpty
                (mNotification.getMessage())) {
            return mNotification.getMessage();
        } else {
            return getResources().getString(R.string.default_notification_message);
        }
    }
}
