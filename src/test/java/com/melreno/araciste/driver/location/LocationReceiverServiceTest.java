/*
 * Exercises LocationReceiverService and the permission check it schedules, using Robolectric's
 * location and notification shadows. Each test starts from reset static state: the service's last
 * fix time is zeroed by reflection, the mode is LAZY, and the SmartLocation and GcmNetworkManager
 * singletons are reset through clearStatic. An Events collector registered on the app bus records
 * the fixes and permission results the services post. fix feeds the shadow GPS a fix one minute
 * after the previous one, setGps toggles the provider, and assertRequest reads the newest GPS
 * request. Each helper idles, so every assertion sees effects already run on the main looper.
 */
package com.melreno.araciste.driver.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.provider.Settings;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.gson.JsonObject;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.ui.helper.LocationServicesDisabledActivity_;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.nlopez.smartlocation.location.utils.LocationState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location service (job 18) and the hourly permission check it schedules (job 19). */
public class LocationReceiverServiceTest extends AppTestBase {

    /** What the services post on the app bus (the producer's last known location may be null). */
    public static class Events {
        final List<Location> fixes = new ArrayList<>();
        final List<Boolean> permission = new ArrayList<>();

        @Subscribe
        public void on(LocationUpdateEvent event) {
            // Events with a null location are skipped, so fixes counts only real positions.
            if (event.getLocation() != null) {
                fixes.add(event.getLocation());
            }
        }

        @Subscribe
        public void on(LocationPermissionEvent event) {
            permission.add(event.hasPermission());
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowLocationManager gps;
    private final Events events = new Events();
    /**
     * Elapsed-realtime clock for the simulated fixes, in milliseconds; it starts at zero in each
     * fresh test object and fix() advances it before each use.
     */
    private long fixTime;

    /** A fresh process: no fix yet, LAZY, no scheduled task; SmartLocation's state reads this host. */
    @Before
    public void setUp() throws Exception {
        gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // The field is static and is written through null, so without this a fix time left by an
        // earlier test would carry over, for example into the no-fix restart in
        // modesAndRestartWhenStopped.
        Field last = LocationReceiverService.class.getDeclaredField("lastLocationUpdateTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        LocationReceiverService.setMode(LocationReceiverService.Mode.LAZY);
        clearStatic(LocationState.class, "instance");
        clearStatic(GcmNetworkManager.class, "instance");
        // Registered before any service runs, so no early event is missed.
        App_.getInstance().getBus().register(events);
    }

    @Test
    public void fixesGoToTheBusAndSignedInFixesToTheServer() throws Exception {
        grantLocation();
        LocationReceiverService.start();
        ServiceController<LocationReceiverService> controller = run(app().getNextStartedService());
        // 1001 is the foreground notification id; SocketServiceTest expects the same id for its
        // service.
        assertEquals(1001, shadowOf(controller.get()).getLastForegroundNotificationId());

        fix(41.0082, 28.9784);  // signed out: bus only
        signIn();
        fix(41.0150, 28.9900);
        fix(41.0250, 29.0100);

        // All three fixes reach the bus whether signed in or not; only the two after signIn go to
        // the server.
        assertEquals(3, events.fixes.size());
        // Server sends happen asynchronously, so the test polls until both arrive instead of
        // asserting at once.
        waitFor("two locations sent", () -> server.vehicleLocations().size() == 2);
        Set<String> sent = new HashSet<>();  // one request a fix: either order
        for (JsonObject location : server.vehicleLocations()) {
            sent.add(location.get("latitude").getAsDouble() + "," + location.get("longitude").getAsDouble());
        }
        // Doubles print in their shortest form, so 41.0150 becomes 41.015 and 28.9900 becomes
        // 28.99 in the expected strings.
        assertEquals(new HashSet<>(Arrays.asList("41.015,28.99", "41.025,29.01")), sent);

        // Once the system destroys the service, the GPS no longer feeds it.
        controller.destroy();
        fix(41.0350, 29.0200);
        // The count stays at 3 after destroy, showing the service no longer receives GPS fixes.
        assertEquals(3, events.fixes.size());
    }

    @Test
    public void providerOffShowsNotificationOrScreenAndOnResumes() {
        grantLocation();
        LocationReceiverService.start();
        run(app().getNextStartedService());

        // In the background: an ongoing notification that opens the location settings; no fixes.
        setGps(false);
        // 1002 is the provider-off notification; the ongoing flag keeps the user from swiping it
        // away.
        Notification off = notification(1002);
        assertTrue((off.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(off.contentIntent).getSavedIntent().getAction());
        // In the background, no screen is started for the provider-off case.
        assertNull(app().getNextStartedActivity());
        // This fix arrives while the provider is off and is not counted; the one after re-enabling
        // is, which leaves exactly one.
        fix(41.0, 29.0);
        setGps(true);
        assertNull(notification(1002));
        fix(41.01, 29.0);
        assertEquals(1, events.fixes.size());

        // In front: the screen instead, closed when the provider is back.
        App_.getInstance().setInForeground(true);
        setGps(false);
        Intent screen = app().getNextStartedActivity();
        assertEquals(LocationServicesDisabledActivity_.class.getName(), screen.getComponent().getClassName());
        assertNull(notification(1002));
        ActivityController<LocationServicesDisabledActivity_> disabled =
                Robolectric.buildActivity(LocationServicesDisabledActivity_.class, screen).setup();
        setGps(true);
        // Re-enabling the provider finishes the screen that setup() brought up.
        assertTrue(disabled.get().isFinishing());
    }

    @Test
    public void modesAndRestartWhenStopped() {
        grantLocation();
        // setUp zeroed the last fix time, so the service counts as having no fix yet.
        LocationReceiverService.restartIfStopped();  // no fix yet: restarts
        ServiceController<LocationReceiverService> service = run(app().getNextStartedService());
        // LAZY requests GPS updates every 10000 ms or after 50 m.
        assertRequest(10000, 50f);

        LocationReceiverService.setMode(LocationReceiverService.Mode.NAVIGATION);
        LocationReceiverService.start();
        // The running service gets the new start intent with start id 2, as a second startService
        // to a live service would deliver it.
        service.withIntent(app().getNextStartedService()).startCommand(0, 2);
        // NAVIGATION requests updates every 3000 ms or after 10 m.
        assertRequest(3000, 10f);

        // A fix in the background drops back to LAZY and restarts with its parameters.
        fix(41.0, 29.0);
        // The fix switches the mode back to LAZY and queues a new start of the service, delivered
        // below with start id 3.
        assertEquals(LocationReceiverService.Mode.LAZY, LocationReceiverService.getMode());
        service.withIntent(app().getNextStartedService()).startCommand(0, 3);
        assertRequest(10000, 50f);

        LocationReceiverService.restartIfStopped();  // a recent fix: nothing to do
        // No start is queued this time.
        assertNull(app().getNextStartedService());
    }

    @Test
    public void hourlyPermissionCheckNotifiesWhenMissing() {
        // No location permission is granted in this test, so the first check reports it missing.
        LocationReceiverService.start();
        Robolectric.buildService(LocationReceiverService.class, app().getNextStartedService()).create();
        // Creating the service is enough to schedule the periodic task, which is looked up by its
        // tag on the manager reset in setUp.
        PeriodicTask task = (PeriodicTask) GcmNetworkManager.getInstance(context)
                .getScheduledTask(LocationPermissionCheckerService.TAG_LOCATION_PERMISSION_TASK);
        // A period of 3600 seconds means the check runs hourly; persisted tasks stay scheduled
        // across reboots.
        assertEquals(3600, task.getPeriod());
        assertTrue(task.isPersisted());

        // Missing: a notification that opens the app's settings; the event says so.
        runTask(task);
        // The check reports through the bus after the service call returns, so the test waits for
        // the event.
        waitFor("first check", () -> events.permission.size() == 1);
        assertFalse(events.permission.get(0));
        Intent settings = shadowOf(notification(1003).contentIntent).getSavedIntent();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: data points the settings screen at this app's own details page.
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        grantLocation();
        runTask(task);
        waitFor("second check", () -> events.permission.size() == 2);
        assertTrue(events.permission.get(1));
        // cancelAll removed the first notification, so null here means the granted check posted
        // none.
        assertNull(notification(1003));
    }

    /** Runs the task as GCM would: its service started with the task's tag. */
    private void runTask(PeriodicTask task) {
        Intent run = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClassName(context, task.getServiceName())
                .putExtra(GcmTaskService.EXTRA_TAG, task.getTag());
        // startCommand hands the execute action and tag to the GcmTaskService, which then runs the
        // task; callers wait for its event afterwards.
        Robolectric.buildService(LocationPermissionCheckerService.class, run).create().startCommand(0, 1);
    }

    private static ServiceController<LocationReceiverService> run(Intent start) {
        // Fails early if the queued start is for a different service.
        assertEquals(LocationReceiverService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(LocationReceiverService.class, start).create().startCommand(0, 1);
    }

    private void assertRequest(long intervalMillis, float distance) {
        List<LocationRequest> requests = gps.getLocationRequests(LocationManager.GPS_PROVIDER);
        // The newest request reflects the current mode; earlier entries may remain in the list
        // from before a restart.
        LocationRequest last = requests.get(requests.size() - 1);
        assertEquals(intervalMillis, last.getIntervalMillis());
        assertEquals(distance, last.getMinUpdateDistanceMeters(), 0f);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private void grantLocation() {
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A GPS fix a minute after the previous one. */
    private void fix(double latitude, double longitude) {
        // fixTime starts at 0, so the first fix is at 60000 ms, which is 60000000000 ns of elapsed
        // realtime, and the second is at 120000 ms.
        fixTime += 60_000L;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        gps.simulateLocation(fix);
        // Idles so the simulated fix is delivered before the caller checks counts.
        idle();
    }

    private void setGps(boolean enabled) {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        idle();
    }
}
