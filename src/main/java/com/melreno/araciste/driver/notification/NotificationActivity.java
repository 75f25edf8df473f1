/*
 * Activity opened from a notification tap that never shows anything itself: it starts the splash
 * screen only when it is the root of its task, meaning no other app screen lies beneath it, then
 * finishes at once, so a tap either launches the app fresh or reveals the screen already open.
 */
package com.melreno.araciste.driver.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.ui.SplashActivity_;

public class NotificationActivity extends BaseActivity {

    public static PendingIntent getPendingIntent() {
        Context context = App_.getInstance();
        Intent intent = new Intent(context, NotificationActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent,
        // updated in place rather than duplicated.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isTaskRoot()) {
            SplashActivity_.intent(this).start();
        }

        finish();
    }
}
