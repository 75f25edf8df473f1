// Stand-in for the SignalR client's WebSocketHubConnection: the SignalR JSON hub protocol over
// Java-WebSocket. The access token goes in the query (access_token); no negotiate step. After the
// socket opens the client sends the handshake; the hub's empty answer means connected. Messages are
// JSON objects each ended by the record separator 0x1E; the hub's invocations (1) reach the listeners,
// completions (3) and pings (6) need nothing.
package com.smartarmenia.dotnetcoresignalrclientjava;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class WebSocketHubConnection {

    private static final char RECORD_SEPARATOR = '\u001e';
    private static final int TYPE_INVOCATION = 1;
    private static final int CONNECT_TIMEOUT = 15000;   // ms

    private final String hubUrl;
    private final List<HubConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private final AtomicInteger invocationIds = new AtomicInteger();

    private volatile Client client;

    /**
     * @param hubUrl http(s) or ws(s) URL of the hub
     */
    public WebSocketHubConnection(String hubUrl) {
        this.hubUrl = hubUrl;
    }

    public void addListener(HubConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(HubConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the socket, blocking until it is open, then sends the handshake; onConnected follows
     * when the hub answers it. A previous socket is dropped without events.
     *
     * @throws RuntimeException when the socket cannot be opened (unreachable, or the hub refused
     *                          the upgrade, e.g. 401 for a bad token); listeners hear nothing then
     */
    public void connect(String accessToken) {
        Client previous = client;
        Client next = new Client(buildUri(accessToken));
        client = next;
        if (previous != null)
            previous.close();

        boolean opened;
        try {
            opened = next.connectBlocking();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            next.close();
            throw new RuntimeException("Interrupted while connecting to " + hubUrl, e);
        }
        if (!opened) {
            throw new RuntimeException("Could not connect to " + hubUrl
                    + (next.closeReason != null ? ": " + next.closeReason : ""), next.failure);
        }
    }

    /**
     * Sends an invocation of the hub method with the arguments serialised by Gson.
     *
     * @throws WebsocketNotConnectedException when not connected (no socket, or handshake not done)
     */
    public void invoke(String method, Object... args) {
        Client current = client;
        if (current == null || !current.handshakeDone)
            throw new WebsocketNotConnectedException();

        JsonArray arguments = new JsonArray();
        for (Object arg : args)
            arguments.add(arg == null ? JsonNull.INSTANCE : gson.toJsonTree(arg));

        JsonObject invocation = new JsonObject();
        invocation.addProperty("type", TYPE_INVOCATION);
        invocation.addProperty("invocationId", String.valueOf(invocationIds.incrementAndGet()));
        invocation.addProperty("target", method);
        invocation.add("arguments", arguments);
        current.send(invocation.toString() + RECORD_SEPARATOR);
    }

    private URI buildUri(String accessToken) {
        String url = hubUrl;
        if (url.startsWith("https://"))
            url = "wss://" + url.substring("https://".length());
        else if (url.startsWith("http://"))
            url = "ws://" + url.substring("http://".length());

        if (accessToken != null) {
            try {
                url += (url.contains("?") ? "&" : "?") + "access_token=" + URLEncoder.encode(accessToken, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return URI.create(url);
    }

    /**
     * One socket. Its events reach the listeners only while it is the connection's current one
     * and only after it opened (a failed open is reported by connect throwing).
     */
    private class Client extends WebSocketClient {

        private final StringBuilder buffer = new StringBuilder();
        private volatile boolean opened;
        private volatile boolean handshakeDone;
        private volatile Exception failure;
        private volatile String closeReason;

        Client(URI uri) {
            super(uri, new Draft_6455(), null, CONNECT_TIMEOUT);
        }

        private boolean isCurrent() {
            return client == this;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
            send("{\"protocol\":\"json\",\"version\":1}" + RECORD_SEPARATOR);
        }

        @Override
        public void onMessage(String text) {
            buffer.append(text);
            int end;
            while ((end = buffer.indexOf(String.valueOf(RECORD_SEPARATOR))) >= 0) {
                String record = buffer.substring(0, end);
                buffer.delete(0, end + 1);
                if (isCurrent())
                    handleRecord(record);
            }
        }

        private void handleRecord(String record) {
            if (!handshakeDone) {
                handshakeDone = true;
                for (HubConnectionListener listener : listeners)
                    listener.onConnected();
                return;
            }

            JsonObject message = new JsonParser().parse(record).getAsJsonObject();
            if (message.has("type") && message.get("type").getAsInt() == TYPE_INVOCATION) {
                JsonArray array = message.has("arguments") ? message.getAsJsonArray("arguments") : new JsonArray();
                JsonElement[] arguments = new JsonElement[array.size()];
                for (int i = 0; i < arguments.length; i++)
                    arguments[i] = array.get(i);
                HubMessage hubMessage = new HubMessage(
                        message.has("invocationId") ? message.get("invocationId").getAsString() : null,
                        message.get("target").getAsString(),
                        arguments);
                for (HubConnectionListener listener : listeners)
                    listener.onMessage(hubMessage);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            closeReason = code + (reason != null && !reason.isEmpty() ? " " + reason : "");
            handshakeDone = false;
            if (opened && isCurrent()) {
                for (HubConnectionListener listener : listeners)
                    listener.onDisconnected();
            }
        }

        @Override
        public void onError(Exception ex) {
            if (!opened) {
                failure = ex;
                return;
            }
            if (isCurrent()) {
                for (HubConnectionListener listener : listeners)
                    listener.onError(ex);
            }
        }
    }
}
