/*
 * Keeps one SignalR WebSocket connection to the hub and reflects its state in the service
 * notification. connectToSocket starts an attempt and shows CONNECTING; the HubConnectionListener
 * callbacks then update the flags and notification, onMessage forwards each hub message to the app
 * bus, and onDisconnected or onError schedule another attempt through waitAndRetryConnecting. The
 * isConnected and isConnecting flags are shared between callback threads and background calls, and
 * connectToSocket relies on them to allow one attempt at a time.
 */
package com.melreno.araciste.driver.socket;

import android.util.Log;

import com.melreno.araciste.driver.api.ApiGenerator;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.notification.NotificationHelper;
import com.melreno.araciste.driver.notification.ServiceNotificationState;
import com.smartarmenia.dotnetcoresignalrclientjava.HubConnectionListener;
import com.smartarmenia.dotnetcoresignalrclientjava.HubMessage;
import com.smartarmenia.dotnetcoresignalrclientjava.WebSocketHubConnection;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

@EBean(scope = EBean.Scope.Singleton)
public class SocketHelper implements HubConnectionListener {

    public static final String URL_DEVELOP = "https://socket.example/chat";

    public static final String URL_PROD = "https://socket.example/chat";

    private final String TAG = SocketHelper.class.getSimpleName();

    private WebSocketHubConnection connection;

    private boolean isConnected;

    private boolean isConnecting;

    private boolean hasError;

    /**
     * Counts consecutive connect() failures inside connectToSocket; the listener callbacks never
     * change it.
     */
    private int retryCount;

    public SocketHelper() {
        connection = new WebSocketHubConnection(getSocketURL());
        // Removing before adding keeps this instance registered only once as a listener.
        connection.removeListener(this);
        connection.addListener(this);
    }

    /**
     * The hub sits at "chat" under the ApiGenerator.SERVER_URL_PROPERTY root when that is set.
     */
    public static String getSocketURL() {
        String root = System.getProperty(ApiGenerator.SERVER_URL_PROPERTY);
        // The root is concatenated directly, so a root ending in a slash gives ".../chat"; without
        // the property URL_PROD is used.
        return root != null ? root + "chat" : URL_PROD;
    }

    @Override
    public void onConnected() {
        Log.d(TAG, "Connected.");
        isConnected = true;
        isConnecting = false;
        hasError = false;

        NotificationHelper.updateServiceNotificationState(ServiceNotificationState.IDLE);
    }

    @Override
    public void onDisconnected() {
        Log.w(TAG, "Disconnected!");
        isConnected = false;
        isConnecting = false;

        // DISCONNECTED shows first, so the retry's CONNECTING (or a quick reconnect's IDLE)
        // replaces it.
        NotificationHelper.updateServiceNotificationState(ServiceNotificationState.DISCONNECTED);
        waitAndRetryConnecting();
    }

    @Override
    public void onMessage(HubMessage message) {
        notifyBus(IncomingMessage.from(message));
    }

    @Override
    public void onError(Exception exception) {
        Log.e(TAG, "Error!");
        exception.printStackTrace();
        hasError = true;
        isConnecting = false;
        // Unlike failures inside connectToSocket, this retry is not counted in retryCount.
        waitAndRetryConnecting();
    }

    @UiThread
    public void notifyBus(IncomingMessage message) {
        // Runs on the UI thread through the subclass override, so bus subscribers receive hub
        // messages there.
        App_.getInstance().getBus().post(message);
    }

    @Background
    public void connectToSocket() {
        // Guards against parallel connects. Connectivity events and retries can call this while an
        // attempt is already running, so the check and the set are one step.
        synchronized (this) {
            if (isConnecting || isConnected) {
                return;
            }

            isConnecting = true;
        }
        NotificationHelper.updateServiceNotificationState(ServiceNotificationState.CONNECTING);

        try {
            connection.connect(UserStorage.getInstance().getAccessToken());
        } catch (Exception e) {
            // Clearing the flag lets the guard at the top pass on the next attempt.
            isConnecting = false;
            hasError = true;

            // Retry a few times, then give up until the next trigger
            if (++retryCount <= 3) {
                waitAndRetryConnecting();
            } else {
                retryCount = 0;
                NotificationHelper.updateServiceNotificationState(ServiceNotificationState.DISCONNECTED);
            }
        }
    }

    private void waitAndRetryConnecting() {
        try {
            // Sleeps 500 ms on the calling thread; connectToSocket on the SocketHelper_ singleton
            // then queues the attempt on the background executor. If the sleep is interrupted, no
            // retry happens.
            Thread.sleep(500);
            connectToSocket();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Background
    void sendMessage(String message) {
        try {
            // Invokes the hub method "send"; when the socket is not connected the message is
            // dropped after the stack trace is printed.
            connection.invoke("send", message);
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
        }
    }
}
