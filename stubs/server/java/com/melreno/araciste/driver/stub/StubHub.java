// Stands in for the backend's SignalR hub at "/chat" (JSON protocol, no negotiate step): answers the
// handshake, keeps the driver's "send" invocations and pushes invocations to the connected driver.
package com.melreno.araciste.driver.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class StubHub {

    static final char RECORD_SEPARATOR = '\u001e';

    static final int TYPE_INVOCATION = 1;
    static final int TYPE_COMPLETION = 3;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Sockets that completed the handshake. */
    private final Set<WebSocket> connected = new CopyOnWriteArraySet<>();

    private final List<JsonObject> invocations = new ArrayList<>();

    /**
     * A listener for one upgraded connection of the given driver.
     */
    WebSocketListener newConnection(final String driverEmail) {
        return new WebSocketListener() {
            private final StringBuilder buffer = new StringBuilder();
            private boolean handshakeDone;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                buffer.append(text);
                int end;
                while ((end = buffer.indexOf(String.valueOf(RECORD_SEPARATOR))) >= 0) {
                    String message = buffer.substring(0, end);
                    buffer.delete(0, end + 1);
                    if (!handshakeDone) {
                        // The app's client always asks for the JSON protocol.
                        webSocket.send("{}" + RECORD_SEPARATOR);
                        connected.add(webSocket);
                        handshakeDone = true;
                    } else {
                        onHubMessage(webSocket, message, driverEmail);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                connected.remove(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected.remove(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connected.remove(webSocket);
            }
        };
    }

    /**
     * Keeps the app's invocations (it invokes only "send") and answers each with a completion.
     */
    private void onHubMessage(WebSocket webSocket, String message, String driverEmail) {
        JsonObject m = new JsonParser().parse(message).getAsJsonObject();
        int type = m.has("type") ? m.get("type").getAsInt() : 0;
        if (type == TYPE_INVOCATION) {
            String invocationId = m.has("invocationId") && !m.get("invocationId").isJsonNull() ? m.get("invocationId").getAsString() : null;
            JsonObject record = new JsonObject();
            record.addProperty("target", m.get("target").getAsString());
            record.add("arguments", m.has("arguments") ? m.get("arguments").deepCopy() : new JsonArray());
            record.addProperty("invocationId", invocationId);
            record.addProperty("driver", driverEmail);
            record.addProperty("date", StubState.format(System.currentTimeMillis()));
            synchronized (invocations) {
                invocations.add(record);
            }
            if (invocationId != null) {
                JsonObject completion = new JsonObject();
                completion.addProperty("type", TYPE_COMPLETION);
                completion.addProperty("invocationId", invocationId);
                webSocket.send(gson.toJson(completion) + RECORD_SEPARATOR);
            }
        }
        // pings (type 6) and anything else need no answer
    }

    /**
     * Sends an invocation of target with the arguments (each turned into JSON) to every connected
     * driver; returns how many connections it went to.
     */
    int push(String target, Object... arguments) {
        JsonObject m = new JsonObject();
        m.addProperty("type", TYPE_INVOCATION);
        m.addProperty("target", target);
        JsonArray args = new JsonArray();
        for (Object argument : arguments) {
            args.add(argument instanceof JsonElement ? (JsonElement) argument : gson.toJsonTree(argument));
        }
        m.add("arguments", args);
        String text = gson.toJson(m) + RECORD_SEPARATOR;
        int sent = 0;
        for (WebSocket webSocket : connected) {
            if (webSocket.send(text)) {
                sent++;
            }
        }
        return sent;
    }

    List<JsonObject> invocations() {
        synchronized (invocations) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : invocations) {
                list.add(o.deepCopy());
            }
            return list;
        }
    }

    int connectionCount() {
        return connected.size();
    }

    /**
     * Closes every connection (as a server restart would) and forgets the kept invocations.
     */
    void reset() {
        for (WebSocket webSocket : connected) {
            webSocket.close(1001, "Server reset");
        }
        connected.clear();
        synchronized (invocations) {
            invocations.clear();
        }
    }
}
