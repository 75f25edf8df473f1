/*
 * Subclass of AdditionalCostAdapter that supplies its context and moves pop onto the main thread.
 * getInstance_ creates it with a context, and rebind replaces that context later. Both copy the
 * context into the base class's field, which row views are built from.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.content.Context;

import com.melreno.araciste.driver.model.CostItem;

import org.androidannotations.api.UiThreadExecutor;

public class AdditionalCostAdapter_
    extends AdditionalCostAdapter
{

    private Context context_;

    private AdditionalCostAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AdditionalCostAdapter_ getInstance_(Context context) {
        return new AdditionalCostAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void pop(final CostItem object, final int position) {
        // Hands the base removal to UiThreadExecutor with zero delay and an empty task id, so it
        // runs on the main thread whichever thread calls pop.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AdditionalCostAdapter_.super.pop(object, position);
            }

        }, 0L);
    }

}
