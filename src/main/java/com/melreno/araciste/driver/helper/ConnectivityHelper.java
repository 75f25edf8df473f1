/*
 * Asks the system ConnectivityManager whether the device has a connected network;
 * ConnectivityInterceptor calls it before each API request and fails the request when it answers
 * false.
 */
package com.melreno.araciste.driver.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melreno.araciste.driver.base.App_;

public class ConnectivityHelper {

    /**
     * True when there is an active network that is connected (not only connecting).
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App_.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline rather than throwing.
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
