package com.melreno.araciste.driver.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder that only carries the item view, so adapters bind through the view itself.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    private V view;

    public ViewWrapper(V itemView) {
        super(itemView);
        view = itemView;
    }

    public V getView() {
        return view;
    }
}
