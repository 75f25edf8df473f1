// Stand-in for the SignalR client's HubMessage: an invocation the hub sent (target and JSON arguments).
package com.smartarmenia.dotnetcoresignalrclientjava;

import com.google.gson.JsonElement;

public class HubMessage {

    private final String invocationId;
    private final String target;
    private final JsonElement[] arguments;

    public HubMessage(String invocationId, String target, JsonElement[] arguments) {
        this.invocationId = invocationId;
        this.target = target;
        this.arguments = arguments;
    }

    /**
     * Null when the hub expects no completion.
     */
    public String getInvocationId() {
        return invocationId;
    }

    public String getTarget() {
        return target;
    }

    public JsonElement[] getArguments() {
        return arguments;
    }
}
