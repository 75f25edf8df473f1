/*
 * Service that owns the socket connection: start() launches it in foreground mode, onStartCommand
 * asks SocketHelper to connect, and onCreate registers a ConnectivityChangeReceiver that onDestroy
 * removes. Its Otto @Subscribe handlers reconnect when a ConnectivityChangeEvent reports a network
 * and forward each location update over the socket while connected. Every start intent must carry
 * EXTRA_IS_FOREGROUND, which both static starters set.
 */
package com.melreno.araciste.driver.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.base.BaseService;
import com.melreno.araciste.driver.location.LocationUpdateEvent;
import com.melreno.araciste.driver.notification.NotificationHelper;
import com.squareup.otto.Subscribe;

public class SocketService extends BaseService {

    private static final String EXTRA_IS_FOREGROUND = "isForeground";

    private static final String TAG = SocketService.class.getSimpleName();

    private SocketHelper socketHelper;

    private boolean isForeground;

    private BroadcastReceiver connectivityChangeReceiver;

    public SocketService() {
        // Uses the application-wide singleton, so every service instance shares one SocketHelper
        // and its connection state.
        socketHelper = SocketHelper_.getInstance_(App_.getInstance());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any start intent without the extra is rejected here; start() and the private starters
        // always add it.
        if (!intent.hasExtra(EXTRA_IS_FOREGROUND)) {
            throw new IllegalArgumentException("You must provide EXTRA_IS_FOREGROUND. Use SocketService.start() to start this service.");
        }

        isForeground = intent.getBooleanExtra(EXTRA_IS_FOREGROUND, false);

        if (isForeground) {
            // Foreground mode keeps the service alive with a persistent notification.
            startForeground(NotificationHelper.SERVICE_NOTIFICATION_ID, NotificationHelper.getNotification());
        }

        Log.d(TAG, "onStartCommand");

        // Called on every start command; the guard in SocketHelper makes repeated calls return
        // while already connecting or connected.
        socketHelper.connectToSocket();
        // If the process is killed, the system restarts the service and redelivers this intent, so
        // the extra is present again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        registerConnectivityChangeReceiver();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver is registered once per service
        // lifetime.
        unregisterReceiver(connectivityChangeReceiver);
        super.onDestroy();
    }

    private void registerConnectivityChangeReceiver() {
        final Context context = this;
        connectivityChangeReceiver = new ConnectivityChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // These three actions cover general network changes plus Wi-Fi state and Wi-Fi connection
        // changes.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(connectivityChangeReceiver, filter);
    }

    @Subscribe
    public void onConnectivityChange(ConnectivityChangeEvent event) {
        if (event.isConnected()) {
            // A lost network is ignored here; only a regained one triggers a connect.
            socketHelper.connectToSocket();
        }
    }

    @Subscribe
    public void onLocationUpdated(LocationUpdateEvent event) {
        if (socketHelper.isConnected()) {
            Location location = event.getLocation();
            // Example: latitude 41.0, longitude 29.0 and accuracy 12.5 give "Lat: 41.0 Long: 29.0
            // Accuracy: 12.5".
            String message = "Lat: " + location.getLatitude() + " Long: " + location.getLongitude() + " Accuracy: " + location.getAccuracy();
            socketHelper.sendMessage(message);
        }
    }

    private static void startOnForeground(Context ctx) {
        Intent intent = new Intent(ctx, SocketService.class);
        intent.putExtra(EXTRA_IS_FOREGROUND, true);
        ctx.startService(intent);
    }

    private static void startOnBackground(Context ctx) {
        Intent intent = new Intent(ctx, SocketService.class);
        intent.putExtra(EXTRA_IS_FOREGROUND, false);
        ctx.startService(intent);
    }

    public static void start() {
        startOnForeground(App_.getInstance());
    }
}
