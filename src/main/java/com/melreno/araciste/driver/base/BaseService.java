/*
 * Keeps a service registered on the app's event bus from onCreate, after super, until onDestroy,
 * before super.
 */
package com.melreno.araciste.driver.base;

import android.app.Service;

public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        App_
                .getInstance()
                .getBus()
                .register(this);
    }

    @Override
    public void onDestroy() {

        App_
                .getInstance()
                .getBus()
                .unregister(this);

        super.onDestroy();
    }
}
