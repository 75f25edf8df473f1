/*
 * Starts the location and socket services whenever this receiver gets a broadcast. onReceive does
 * not check the intent's action, so any broadcast delivered here starts both.
 */
package com.melreno.araciste.driver.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melreno.araciste.driver.location.LocationReceiverService;
import com.melreno.araciste.driver.socket.SocketService;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("BCR", "onReceive");

        LocationReceiverService.start();
        SocketService.start();

    }

}
