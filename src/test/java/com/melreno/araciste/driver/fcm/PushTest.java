/*
 * Drives the app's push handling against the test server: a broadcast to the manifest receiver,
 * the queued job, then the intent service's work run by hand. One test checks the system
 * notification left behind and where tapping it leads, one keeps the main screen open and checks
 * the bus events and refreshed badges, and one checks that a new push token is stored and
 * reported.
 */
package com.melreno.araciste.driver.fcm;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.JobIntentService;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.JsonObject;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.model.Notification;
import com.melreno.araciste.driver.model.OrderStartStop;
import com.melreno.araciste.driver.ui.MainActivity_;
import com.melreno.araciste.driver.ui.trip.detail.TripDetailActivity_;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /** What the push handler posts on the app bus. */
    public static class Recorder {
        /**
         * Filled in posting order, so tests can check both which events came and their sequence.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(EventNewNotification event) {
            events.add(event);
        }

        @Subscribe
        public void on(Notification notification) {
            events.add(notification);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pushInBackgroundShowsNotificationThatOpensMainThenTheTrip() throws Exception {
        signIn();
        // The second push replaces the first notification; tapping it opens the second trip.
        handlePush(payload("Trip 1003 changed", "Passenger added", "1003"));
        handlePush(payload("Trip 1004 changed", "Pickup moved to 09:30", "1004"));

        android.app.Notification shown = shownNotification();
        assertEquals("Trip 1004 changed", text(shown, android.app.Notification.EXTRA_TITLE));
        assertEquals("Pickup moved to 09:30", text(shown, android.app.Notification.EXTRA_TEXT));
        // The content intent is a pending intent; the shadow returns the intent it wraps, which
        // then starts the main activity as a tap would.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, open).create().get();
        // Creating the main activity is enough for it to forward to the trip screen for the pushed
        // id.
        assertOpensTrip(main, 1004);
    }

    @Test
    public void pushInFrontPostsEventsAndRefreshesMain() throws Exception {
        signIn();
        MainActivity_ main = Robolectric.setupActivity(MainActivity_.class);
        TextView unread = main.findViewById(R.id.widget_toolbar_badge);
        TextView active = activeBadge(main);
        // Starting counts from the server: 5 unread notifications in the toolbar badge and 7
        // active trips on the first tab.
        settle("first counts", () -> "5".equals(unread.getText().toString()) && "7".equals(active.getText().toString()));
        // Registered only after the counts settle, so it records just the events this push causes.
        Recorder recorder = register(new Recorder());

        // The back office closes trip 1001, adds a notification and pushes it.
        finishTrip(5207);
        server.addNotification("Trip 1001 closed", "Closed by the office", "TripUpdate", 1001);
        handlePush(payload("Trip 1001 closed", "Closed by the office", "1001"));

        // Expected: one more unread (5 to 6) from the added notification and one fewer active trip
        // (7 to 6) from the finished work order.
        settle("counts refreshed", () -> "6".equals(unread.getText().toString()) && "6".equals(active.getText().toString()));
        assertEquals(2, recorder.events.size());
        // The new-notification event comes first and carries the pushed trip id, sent as the
        // string "1001".
        assertEquals(1001, ((EventNewNotification) recorder.events.get(0)).getNotificationObject().getContentId().intValue());
        assertTrue(((Notification) recorder.events.get(1)).isFromForeground());
        // With the main screen open, the push posts no system notification and starts no activity.
        assertNull(shownNotification());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tokenRefreshIsStoredAndSent() throws Exception {
        signIn();
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, UserStorage.getInstance().getRegistrationToken());
        // Device info is sent asynchronously, so wait until the server has logged exactly one; its
        // body names the token and the signed-in driver's email.
        waitFor("device info sent", () -> server.deviceInfos().size() == 1);
        JsonObject sent = server.deviceInfos().get(0);
        assertEquals(token, sent.get("firebaseToken").getAsString());
        assertEquals(server.driverEmail(), sent.get("driver").getAsString());
    }

    private static Intent payload(String title, String body, String contentId) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body)
                .putExtra("contentId", contentId)
                .putExtra("type", "TripUpdate");
    }

    /**
     * Delivers the push to the manifest's receiver, checks it enqueued the work (the host's
     * JobScheduler only records it) and runs the work as the host would. JobIntentService keeps
     * its enqueuers, each holding the JobScheduler of an earlier test's application, statically.
     */
    private void handlePush(Intent push) throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Dropping earlier jobs means the pending job found below comes from this broadcast.
        jobs.cancelAll();
        context.sendBroadcast(push);
        // Idling the main looper delivers the broadcast to the receiver.
        idle();
        JobInfo job = jobs.getPendingJob(GcmIntentService.SERVICE_JOB_ID);
        assertNotNull("push work enqueued", job);
        assertEquals(GcmIntentService.class.getName(), job.getService().getClassName());
        // Since the job is only recorded, the work runs synchronously by calling onHandleWork on a
        // created service with the same push intent.
        Robolectric.buildService(GcmIntentService.class, push).create().get().onHandleWork(push);
        idle();
    }

    private static void assertOpensTrip(MainActivity_ main, int tripId) {
        Intent trip = shadowOf(main).getNextStartedActivity();
        assertEquals(TripDetailActivity_.class.getName(), trip.getComponent().getClassName());
        // A missing tripId extra reads as 0 and fails the comparison.
        assertEquals(tripId, trip.getIntExtra("tripId", 0));
    }

    /** Finishes an ongoing trip as the finish form would: the active total drops by one. */
    private static void finishTrip(int workOrderId) throws Exception {
        assertTrue(Api.VENDOR_WORK_ORDER.orderStartStop(workOrderId, new OrderStartStop("Stop")).execute().isSuccessful());
    }

    private static TextView activeBadge(MainActivity_ main) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // The active-trip count sits in the custom view of the first tab.
        return tabs.getTabAt(0).getCustomView().findViewById(R.id.badgeView);
    }

    private android.app.Notification shownNotification() {
        // Notification id 1, where the second push replaced the first; null when none is posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static String text(android.app.Notification notification, String key) {
        // Throws NullPointerException when the extra is absent.
        return notification.extras.getCharSequence(key).toString();
    }

    private static <T> T register(T subscriber) {
        App_.getInstance().getBus().register(subscriber);
        return subscriber;
    }
}
