/*
 * Runs SocketService end to end against the test server: sign in, start the service, and follow
 * the hub connection through the state text shown on foreground notification 1001. Hub pushes must
 * reach the app bus as IncomingMessage events. LocationUpdateEvents posted on the bus must reach
 * the hub's send with the driver's email and formatted text. A server reset must drive the retries
 * to refusal and the DISCONNECTED state, and a connectivity broadcast after signing in again must
 * reconnect. The before-method resets the SocketHelper_ singleton, while state and refusals read
 * the notification text and the server's request log.
 */
package com.melreno.araciste.driver.socket;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.location.LocationUpdateEvent;
import com.melreno.araciste.driver.notification.ServiceNotificationState;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SocketServiceTest extends AppTestBase {

    public static class Inbox {
        final List<IncomingMessage> messages = new ArrayList<>();

        @Subscribe
        public void on(IncomingMessage message) {
            messages.add(message);
        }
    }

    /**
     * SocketHelper_ is a process-wide singleton: each test starts as a fresh process would, and a
     * helper left by an earlier test is told it is connected, so its retries stop.
     */
    @Before
    public void freshSocketHelper() throws Exception {
        // instance_ is static, so it is read and written through null.
        Field instance = SocketHelper_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        Object previous = instance.get(null);
        if (previous != null) {
            Field connected = SocketHelper.class.getDeclaredField("isConnected");
            connected.setAccessible(true);
            connected.setBoolean(previous, true);
        }
        // Cleared after the flag is set, so the next start builds a new helper.
        instance.set(null, null);
    }

    @Test
    public void connectsReceivesSendsRetriesAndReconnects() throws Exception {
        signIn();
        SocketService.start();
        Intent start = app().getNextStartedService();
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, start).create().startCommand(0, 1);
        assertEquals(1001, shadowOf(service.get()).getLastForegroundNotificationId());
        // Both must hold: one hub connection on the server and the notification showing IDLE.
        waitFor("connected", () -> server.hubConnectionCount() == 1 && state() == ServiceNotificationState.IDLE);

        // Hub messages reach the bus.
        Inbox inbox = new Inbox();
        // Registered only now, so messages pushed before this point would not be counted.
        App_.getInstance().getBus().register(inbox);
        server.push("receiveMessage", "Trip 1003 assigned");
        server.push("receiveMessage", "Trip 1004 cancelled");
        waitFor("two messages", () -> inbox.messages.size() == 2);
        // The target is the hub method name the message was pushed under.
        assertEquals("receiveMessage", inbox.messages.get(0).getTarget());
        assertEquals("Trip 1003 assigned", inbox.messages.get(0).getContent());
        assertEquals("Trip 1004 cancelled", inbox.messages.get(1).getContent());

        // Location updates go to the hub's "send".
        sendLocation(41.0, 29.0, 12.5f);
        sendLocation(41.5, 29.25, 4f);
        // One invocation per posted fix; they may arrive in either order, so they are compared as
        // a set.
        waitFor("two sends", () -> server.hubInvocations().size() == 2);
        Set<String> sent = new HashSet<>();
        for (JsonObject invocation : server.hubInvocations()) {
            assertEquals(server.driverEmail(), invocation.get("driver").getAsString());
            sent.add(invocation.getAsJsonArray("arguments").get(0).getAsString());
        }
        // The text uses Java's double and float formatting, so latitude 41 shows as 41.0 and
        // accuracy 4f as 4.0.
        assertEquals(new HashSet<>(Arrays.asList("Lat: 41.0 Long: 29.0 Accuracy: 12.5",
                "Lat: 41.5 Long: 29.25 Accuracy: 4.0")), sent);

        // The hub drops the socket and every token: the retries are refused, then disconnected.
        server.reset();
        waitFor("connecting again", () -> state() == ServiceNotificationState.CONNECTING);
        // Exactly four refused hub requests come before the state turns DISCONNECTED.
        waitFor("retries given up", () -> refusals() == 4 && state() == ServiceNotificationState.DISCONNECTED);
        assertEquals(0, server.hubConnectionCount());

        // Signed in again, a connectivity change connects anew.
        signIn();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("reconnected", () -> server.hubConnectionCount() == 1 && state() == ServiceNotificationState.IDLE);
        // Still four after reconnecting, so the reconnect added no refused request.
        assertEquals(4, refusals());
    }

    /** The state the service notification shows. */
    private static ServiceNotificationState state() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = shadowOf(manager).getNotification(1001);
        // Null while notification 1001 isn't posted, so callers' conditions stay false until it
        // is.
        if (notification == null) {
            return null;
        }
        CharSequence text = notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        // Maps the shown text back to its enum constant by exact content; text that matches no
        // constant gives null.
        for (ServiceNotificationState state : ServiceNotificationState.values()) {
            if (state.getText().contentEquals(text)) {
                return state;
            }
        }
        return null;
    }

    /** Hub connections the server refused. */
    private static int refusals() {
        int n = 0;
        for (String request : server.requestLog()) {
            // Successful hub requests and refusals from other endpoints are not counted, so this
            // measures only failed hub connects.
            if (request.startsWith("GET /chat") && request.endsWith(" 401")) {
                n++;
            }
        }
        return n;
    }

    /** A fix as the location service posts it. */
    private static void sendLocation(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Goes straight onto the bus, so the socket path is tested without the location service
        // running.
        App_.getInstance().getBus().post(new LocationUpdateEvent(location));
    }
}
