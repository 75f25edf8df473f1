package com.melreno.araciste.driver.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melreno.araciste.driver.base.App_;

import io.nlopez.smartlocation.SmartLocation;

/**
 * Registered for LocationManager.PROVIDERS_CHANGED_ACTION. Posts whether any location provider is
 * on, read the same way as LocationReceiverService's producer.
 */
public class LocationProviderChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isEnabled = SmartLocation.with(context).location().state().isAnyProviderAvailable();
        App_.getInstance().getBus().post(new LocationProviderChangeEvent(isEnabled));
    }
}
