/*
 * Ties a fragment's event bus registration to its started state, registering after super.onStart()
 * and unregistering before super.onStop().
 */
package com.melreno.araciste.driver.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        App_
                .getInstance()
                .getBus()
                .register(this);
    }

    @Override
    public void onStop() {
        App_
                .getInstance()
                .getBus()
                .unregister(this);
        super.onStop();
    }
}
