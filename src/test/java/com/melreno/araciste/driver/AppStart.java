package com.melreno.araciste.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, against the backend stand-in, as a new install would:
 * the application and launcher activity from the manifest, the host granting the location
 * permission, starting the services the app asks for and delivering a location fix. It ends on
 * the screen the app reaches (login) and prints that screen's visible texts.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTestBase {

    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    private boolean fixDelivered;

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Backend stand-in: " + server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launch);
        for (int step = 0; step < 20 && screen.isFinishing(); step++) {
            hostTurn(app);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = start(next);
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // the host starts the services the screen asked for while it was created
        hostTurn(controller.get());
        Activity activity = controller.start().postCreate(null).resume().visible().get();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            hostTurn(activity);
        }
        return activity;
    }

    /** The host's part: run requested services, deliver a fix, let time and replies pass. */
    private void hostTurn(Context context) throws Exception {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> running = services.get(type);
            if (running == null) {
                running = Robolectric.buildService(type, service).create();
                services.put(type, running);
            }
            running.withIntent(service).startCommand(0, 1);
        }
        if (!fixDelivered && !services.isEmpty()) {
            LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(41.0082);
            fix.setLongitude(28.9784);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            fixDelivered = true;
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
