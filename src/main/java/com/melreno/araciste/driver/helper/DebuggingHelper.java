package com.melreno.araciste.driver.helper;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DebuggingHelper {

    private static final String TAG = DebuggingHelper.class.getSimpleName();

    private static final Gson GSON = new GsonBuilder().serializeNulls().setPrettyPrinting().create();

    /**
     * Logs every key of the bundle with its value and the value's class, one line each.
     */
    public static void logBundleData(Bundle bundle) {
        if (bundle == null) {
            Log.d(TAG, "logBundleData: bundle is null");
            return;
        }

        Log.d(TAG, "logBundleData: " + bundle.size() + " key(s)");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            Log.d(TAG, key + " = " + value
                    + (value != null ? " (" + value.getClass().getSimpleName() + ")" : ""));
        }
    }

    /**
     * A readable dump for logs: the class name and the object's fields as indented JSON, e.g.
     * "CostItem {\n  "id": 3, ... }". Falls back to toString() when the object can't be written
     * as JSON.
     */
    public static String getDumpString(Object object) {
        if (object == null) {
            return "null";
        }

        try {
            return object.getClass().getSimpleName() + " " + GSON.toJson(object);
        } catch (RuntimeException e) {
            return String.valueOf(object);
        }
    }

}
