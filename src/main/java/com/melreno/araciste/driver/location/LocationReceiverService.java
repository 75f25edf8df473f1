/*
 * Tracks the device location as a service and forwards each fix to the app bus and, when a user is
 * stored, to the server. Tracking parameters come from a static Mode, and each time listening
 * starts, LAZY or NAVIGATION selects the matching Config profile. Bus events for provider
 * availability and permission start or stop listening. onCreate registers a provider-change
 * receiver and schedules the hourly permission check. Callers start it through start(), and
 * restartIfStopped uses the static time of the last fix to detect a stalled service.
 */
package com.melreno.araciste.driver.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.base.BaseService;
import com.melreno.araciste.driver.helper.Const;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.model.VehicleLocation;
import com.melreno.araciste.driver.notification.NotificationHelper;
import com.melreno.araciste.driver.ui.helper.LocationServicesDisabledActivity;
import com.melreno.araciste.driver.ui.helper.LocationServicesDisabledActivity_;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

public class LocationReceiverService extends BaseService implements OnLocationUpdatedListener {

    private static final String EXTRA_IS_FOREGROUND = "isForeground";

    /**
     * Static so restartIfStopped can read it without an instance. It stays 0 until the first fix,
     * so restartIfStopped always restarts before any fix has arrived.
     */
    private static long lastLocationUpdateTime;
    /**
     * Set only by provider-change events, so it reads false until the first such event arrives,
     * even if providers are on.
     */
    private static boolean isEnabled = false;

    private boolean isForeground;

    private LocationProviderChangeReceiver providerChangeReceiver;
    /**
     * Changing the mode only affects tracking after the next startListeningLocationUpdates call,
     * such as the one made by onStartCommand.
     */
    private static Mode mode = Mode.LAZY;

    public static Mode getMode() {
        return mode;
    }

    public static void setMode(Mode mode) {
        LocationReceiverService.mode = mode;
    }

    /**
     * Each of these three getters picks the Lazy profile for LAZY and the Navigation profile
     * otherwise. LAZY therefore gives 50 m, 10 s and medium accuracy.
     */
    public static float getMinUpdateDistanceInMeters() {
        return mode == Mode.LAZY ? Config.LocationUpdates.Lazy.MIN_DISTANCE_IN_METERS : Config.LocationUpdates.Navigation.MIN_DISTANCE_IN_METERS;
    }

    public static long getMinUpdateIntervalInSeconds() {
        return mode == Mode.LAZY ? Config.LocationUpdates.Lazy.INTERVAL_IN_SECONDS : Config.LocationUpdates.Navigation.INTERVAL_IN_SECONDS;
    }

    public static LocationAccuracy getAccuracy() {
        return mode == Mode.LAZY ? Config.LocationUpdates.Lazy.ACCURACY : Config.LocationUpdates.Navigation.ACCURACY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag decides whether startForeground is called, so an intent without it is rejected
        // with IllegalArgumentException.
        if (!intent.hasExtra(EXTRA_IS_FOREGROUND))
            throw new IllegalArgumentException("You must provide EXTRA_IS_FOREGROUND. Use LocationReceiverService.start() to start this service.");

        isForeground = intent.getBooleanExtra(EXTRA_IS_FOREGROUND, false);

        if (isForeground) {
            // A service started with startForegroundService on API 26+ must call startForeground
            // promptly or the system stops the app.
            startForeground(NotificationHelper.SERVICE_NOTIFICATION_ID, NotificationHelper.getNotification());
        }

        startListeningLocationUpdates();

        // START_REDELIVER_INTENT makes the system restart a killed service with the same intent,
        // so the foreground flag is preserved.
        return START_REDELIVER_INTENT;
    }

    private static void startOnForeground(Context ctx) {
        Intent intent = new Intent(ctx, LocationReceiverService.class);
        intent.putExtra(EXTRA_IS_FOREGROUND, true);

        // On API 26 and above, a foreground start must go through startForegroundService; older
        // versions use plain startService with the same intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(intent);
        } else {
            ctx.startService(intent);
        }
    }

    private static void startOnBackground(Context ctx) {
        Intent intent = new Intent(ctx, LocationReceiverService.class);
        intent.putExtra(EXTRA_IS_FOREGROUND, false);

        ctx.startService(intent);
    }

    /**
     * Always starts in foreground mode with the application instance as context. Calling it while
     * the service runs delivers a new intent to onStartCommand, which restarts listening with the
     * current mode's parameters.
     */
    public static void start() {
        startOnForeground(App_.getInstance());
    }

    /**
     * Restarts the service if no location update arrived within ten update intervals.
     */
    public static void restartIfStopped() {
        long now = System.currentTimeMillis();
        // The limit is the mode's interval times Const.SECONDS_IN_MILLIS times 10. In LAZY mode
        // that is ten 10-second intervals, and in NAVIGATION mode ten 3-second intervals.
        if ((now - lastLocationUpdateTime) > getMinUpdateIntervalInSeconds() * Const.SECONDS_IN_MILLIS * 10) {
            start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerLocationProviderChangedReceiver();

        // Scheduling on every creation does not stack tasks, because the periodic task uses a
        // fixed tag with setUpdateCurrent.
        LocationPermissionCheckerService.startPeriodically(this,
                Config.PERMISSION_CHECKER_SERVICE_INTERVAL_IN_SECONDS);
    }

    @Override
    public void onDestroy() {
        Log.e("Location", "onDestroy");
        stopListeningLocationUpdates();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(providerChangeReceiver);
        super.onDestroy();
    }

    private void registerLocationProviderChangedReceiver() {
        providerChangeReceiver = new LocationProviderChangeReceiver();
        final IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        registerReceiver(providerChangeReceiver, filter);
    }

    @Subscribe
    public void onLocationProviderAvailabilityChanged(LocationProviderChangeEvent event) {
        // When providers come back, the ongoing notification is cleared, listening restarts and
        // the disabled-services screen is closed if it is open.
        if (event.isEnabled()) {
            isEnabled = true;

            hideGpsNotification();
            startListeningLocationUpdates();
            finishLocationServicesDisabledActivity();
        } else {
            isEnabled = false;

            // A visible app gets the full-screen prompt, which needs FLAG_ACTIVITY_NEW_TASK
            // because it starts from a service; a backgrounded app gets the ongoing notification
            // instead. Listening stops in both cases.
            if (App_.getInstance().isInForeground()) {
                LocationServicesDisabledActivity_.intent(this)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
            } else {
                showGpsNotification();
            }

            stopListeningLocationUpdates();
        }
    }

    private void finishLocationServicesDisabledActivity() {
        if (LocationServicesDisabledActivity.getActivity() != null) {
            LocationServicesDisabledActivity.getActivity().finish();
        }
    }

    @Subscribe
    public void onLocationPermissionEvent(LocationPermissionEvent event) {
        if (event.hasPermission()) {
            startListeningLocationUpdates();
        } else {
            stopListeningLocationUpdates();
        }
    }

    /**
     * Otto calls this producer when a subscriber registers for LocationProviderChangeEvent,
     * handing it the current SmartLocation provider state rather than waiting for the next change.
     */
    @Produce
    public LocationProviderChangeEvent produceCurrentLocationProviderAvailability() {
        return new LocationProviderChangeEvent(SmartLocation.with(this).location().state().isAnyProviderAvailable());
    }

    private void startListeningLocationUpdates() {
        // The interval is converted from seconds with Const.SECONDS_IN_MILLIS, and all three
        // values are read from the current static mode at call time.
        LocationParams params = new LocationParams.Builder()
                .setAccuracy(getAccuracy())
                .setInterval(getMinUpdateIntervalInSeconds() * Const.SECONDS_IN_MILLIS)
                .setDistance(getMinUpdateDistanceInMeters())
                .build();
        SmartLocation.with(this).location()
                .config(params)
                .start(this);
    }

    private void stopListeningLocationUpdates() {
        SmartLocation.with(this).location().stop();
    }

    @Override
    public void onLocationUpdated(Location location) {
        // Recording the time first keeps restartIfStopped from restarting a service that is still
        // receiving fixes.
        lastLocationUpdateTime = System.currentTimeMillis();

        App_.getInstance().getBus().post(new LocationUpdateEvent(location));
        sendVehicleLocation(location);

        // Once the app leaves the foreground, navigation tracking is downgraded. The mode switches
        // to LAZY, and start() re-enters onStartCommand, which restarts listening with the 10 s,
        // 50 m profile. The mode check prevents repeating this on every later fix.
        if (!App_.getInstance().isInForeground() && getMode() != Mode.LAZY) {
            setMode(Mode.LAZY);
            start();
        }
    }

    @Produce
    public LocationUpdateEvent produceLastKnownLocation() {
        return new LocationUpdateEvent(SmartLocation.with(this).location().getLastLocation());
    }

    /**
     * Ongoing and not auto-cancelled, so it stays until hideGpsNotification cancels ID 1002 when
     * providers return. Tapping it opens the location source settings.
     */
    private void showGpsNotification() {
        final PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final String message = "This app cannot work without location services. Tap to open location services.";
        Notification notif = NotificationHelper.getBuilder(this)
                .setContentTitle("Turn on location services")
                .setContentText(message)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentIntent(intent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(false)
                .setOngoing(true)
                .build();
        nm.notify(1002, notif);
    }

    private void hideGpsNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1002);
    }

    private void sendVehicleLocation(Location location) {
        // No location is sent while no user is stored. Only latitude and longitude are copied into
        // the VehicleLocation.
        if (UserStorage.getInstance().getUser() == null) {
            return;
        }

        VehicleLocation loc = new VehicleLocation();
        loc.location.setLatitude(location.getLatitude());
        loc.location.setLongitude(location.getLongitude());

        Api.VENDOR.sendVehicleLocation(loc).enqueue(new SimpleCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                Log.d("vehicle", "onSuccess: ");

            }
        });
    }

    public static boolean isEnabled() {
        return isEnabled;
    }

    public enum Mode {
        LAZY,
        NAVIGATION
    }
}
