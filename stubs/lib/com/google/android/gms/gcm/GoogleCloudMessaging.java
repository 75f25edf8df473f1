// Stand-in for GCM's GoogleCloudMessaging: only getInstance, which the push handler calls; the push
// payload reaches the app as an Intent from its receiver.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging();
        return instance;
    }
}
