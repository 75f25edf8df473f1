/*
 * Wraps a SignalR hub message so its first argument can be read as a plain string or parsed into a
 * model class with Gson.
 */
package com.melreno.araciste.driver.socket;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.smartarmenia.dotnetcoresignalrclientjava.HubMessage;

public class IncomingMessage extends HubMessage {

    public IncomingMessage(String invocationId, String target, JsonElement[] arguments) {
        super(invocationId, target, arguments);
    }

    public static IncomingMessage from(HubMessage message) {
        return new IncomingMessage(message.getInvocationId(), message.getTarget(), message.getArguments());
    }

    public String getContent() {
        // Assumes at least one argument; an empty array throws ArrayIndexOutOfBoundsException.
        return getArguments()[0].getAsString();
    }

    public <T> T getContent(Class<T> classOfT) {
        T t = null;

        // Malformed JSON yields null instead of an exception, so callers must check for null.
        try {
            t = new Gson().fromJson(getArguments()[0], classOfT);
        } catch (JsonSyntaxException e) {
            // Ignored
        }

        return t;
    }
}
