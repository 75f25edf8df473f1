/*
 * Starts either the splash screen or the change-password screen from a given context. Each uses
 * FLAG_ACTIVITY_CLEAR_TOP, so if that activity already runs in the task, the activities above it
 * are closed and it receives the new intent.
 */
package com.melreno.araciste.driver.linkdispatcher;

import android.content.Context;
import android.content.Intent;

import com.melreno.araciste.driver.ui.SplashActivity_;
import com.melreno.araciste.driver.ui.auth.ChangePasswordActivity_;

public class IntentHelper {

    public static final String TAG = IntentHelper.class.getSimpleName();

    public void newSplashActivityIntent(final Context context) {
        SplashActivity_.intent(context)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
    }

    public void newChangePasswordIntent(final Context context) {
        ChangePasswordActivity_.intent(context)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
    }

}
