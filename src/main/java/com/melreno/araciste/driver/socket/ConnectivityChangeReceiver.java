/*
 * Turns network broadcasts into bus events: on each broadcast it ignores the intent contents,
 * reads the current connectivity and posts a ConnectivityChangeEvent, which SocketService uses to
 * reconnect when true.
 */
package com.melreno.araciste.driver.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.helper.ConnectivityHelper;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = ConnectivityHelper.isConnected();
        App_.getInstance().getBus().post(new ConnectivityChangeEvent(isConnected));
    }
}
