package com.melreno.araciste.driver.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.melreno.araciste.driver.base.App_;

public class DeviceHelper {

    /**
     * Settings.Secure.ANDROID_ID of this device (per app signing key and user on Android O+).
     */
    public static String getDeviceID() {
        return Settings.Secure.getString(App_.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The versionName of the installed package, as the manifest declares it.
     */
    public static String getVersionName() {
        Context context = App_.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed while this code runs.
            throw new IllegalStateException(e);
        }
    }

}
