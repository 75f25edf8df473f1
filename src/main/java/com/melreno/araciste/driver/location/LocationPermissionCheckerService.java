/*
 * Runs a periodic background check that the app holds fine location permission. startPeriodically
 * schedules this service under one fixed tag. Each run of onRunTask shows a notification leading
 * to the app's settings page when the permission is missing. It then posts a
 * LocationPermissionEvent with the result on the app bus, where LocationReceiverService starts or
 * stops location updates.
 */
package com.melreno.araciste.driver.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.notification.NotificationHelper;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import pub.devrel.easypermissions.EasyPermissions;

public class LocationPermissionCheckerService extends GcmTaskService {

    /**
     * Because setUpdateCurrent(true) is used, scheduling again under this tag replaces the
     * existing task rather than adding a second one.
     */
    public static final String TAG_LOCATION_PERMISSION_TASK = "location";

    @Override
    public int onRunTask(TaskParams taskParams) {
        final boolean hasPermission = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!hasPermission) {
            showPermissionNotification();
        }

        // onRunTask runs off the main thread, so the event is posted through a main-looper
        // Handler. The result is posted whether or not permission is held, which lets listeners
        // resume updates once it is granted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                App_.getInstance().getBus().post(new LocationPermissionEvent(hasPermission));
            }
        });

        return GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * Points an intent at the system details screen for this package and wraps it in a
     * PendingIntent, so tapping the notification opens that screen and dismisses the notification.
     */
    private void showPermissionNotification() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        i.setData(uri);
        final PendingIntent intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final String message = "This app cannot work without location permission. Tap and open permission settings.";
        Notification notification = NotificationHelper.getBuilder(this)
                .setContentTitle("Give location permission")
                .setContentText(message)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentIntent(intent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .build();
        // ID 1003 differs from the 1002 used for the location services notification, so both can
        // show at once. Each failed check replaces the previous permission notification instead of
        // stacking another.
        nm.notify(1003, notification);
    }

    /**
     * periodInSeconds goes straight to setPeriod. The task is persisted and runs on any network
     * state, charging or not.
     */
    public static void startPeriodically(Context context, int periodInSeconds) {
        GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(context);
        PeriodicTask periodicTask = new PeriodicTask.Builder()
                .setPeriod(periodInSeconds)
                .setTag(LocationPermissionCheckerService.TAG_LOCATION_PERMISSION_TASK)
                .setService(LocationPermissionCheckerService.class)
                .setPersisted(true)
                .setRequiredNetwork(Task.NETWORK_STATE_ANY)
                .setRequiresCharging(false)
                .setUpdateCurrent(true)
                .build();
        mGcmNetworkManager.schedule(periodicTask);
    }
}
