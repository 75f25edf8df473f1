/*
 * Checks, under Robolectric, that a boot-completed broadcast with fine location granted starts
 * exactly the location and socket services, each with isForeground set, and that a tap on the
 * location service's foreground notification goes through NotificationActivity. The
 * started-service queue is drained, and the location start intent is kept to build and start that
 * service. The content intent saved in its last foreground notification then launches
 * NotificationActivity twice. As task root it starts the splash screen and finishes; with task
 * root forced false it only finishes.
 */
package com.melreno.araciste.driver.helper;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.location.LocationReceiverService;
import com.melreno.araciste.driver.notification.NotificationActivity;
import com.melreno.araciste.driver.socket.SocketService;
import com.melreno.araciste.driver.ui.SplashActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootAndNotificationTapTest extends AppTestBase {

    @Test
    public void bootStartsBothServicesAndTheirNotificationOpensTheApp() {
        // The permission is granted before the broadcast, so boot handling runs with it in place.
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the broadcast be handled before the started services are read.
        idle();

        Set<String> started = new HashSet<>();
        Intent location = null;
        Intent service;
        // getNextStartedService pops one intent at a time and returns null when the queue is
        // empty, so this loop drains all starts; the location start is kept for the launch below.
        while ((service = app().getNextStartedService()) != null) {
            started.add(service.getComponent().getClassName());
            assertTrue(service.getBooleanExtra("isForeground", false));
            if (service.getComponent().getClassName().equals(LocationReceiverService.class.getName())) {
                location = service;
            }
        }
        // Compared as sets, so start order doesn't matter, but a missing or extra service fails; a
        // repeated start of the same service would not be caught.
        assertEquals(new HashSet<>(Arrays.asList(LocationReceiverService.class.getName(),
                SocketService.class.getName())), started);

        // The location service runs in front with the service notification; tapping it with no
        // screen of the app alive opens the app from the splash screen.
        Service running = Robolectric.buildService(LocationReceiverService.class, location).create().startCommand(0, 1).get();
        // The content intent is a PendingIntent; its shadow exposes the wrapped Intent, so the tap
        // target is checked without firing it.
        Notification notification = shadowOf(running).getLastForegroundNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        // Left at Robolectric's default, the activity counts as task root, meaning no other screen
        // of the app lies beneath it.
        NotificationActivity alone = Robolectric.buildActivity(NotificationActivity.class, tap).create().get();
        assertEquals(SplashActivity_.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alone.isFinishing());

        // With a screen of the app already open, the tap just closes itself and reveals it.
        ActivityController<NotificationActivity> over = Robolectric.buildActivity(NotificationActivity.class, tap);
        // Set before create() so the check made during creation sees a screen underneath.
        shadowOf(over.get()).setIsTaskRoot(false);
        over.create();
        assertNull(shadowOf(over.get()).getNextStartedActivity());
        assertTrue(over.get().isFinishing());
    }
}
