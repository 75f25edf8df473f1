// Stand-in for the SignalR client's HubConnectionListener: told about a WebSocketHubConnection's state
// and messages (called on the socket's thread).
package com.smartarmenia.dotnetcoresignalrclientjava;

public interface HubConnectionListener {

    /**
     * The hub accepted the handshake.
     */
    void onConnected();

    void onDisconnected();

    void onMessage(HubMessage message);

    void onError(Exception exception);
}
