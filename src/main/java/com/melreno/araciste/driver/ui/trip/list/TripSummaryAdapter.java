/*
 * Feeds TripSummary rows into a RecyclerView: each row view is built with the injected context and
 * given the shared click listener, and binding hands the item at that position to the row's bind
 * method.
 */
package com.melreno.araciste.driver.ui.trip.list;

import android.content.Context;
import android.view.ViewGroup;

import com.melreno.araciste.driver.base.BaseRecyclerViewAdapter;
import com.melreno.araciste.driver.base.ViewWrapper;
import com.melreno.araciste.driver.model.TripSummary;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TripSummaryAdapter extends BaseRecyclerViewAdapter<TripSummary, TripSummaryItemView> {

    @RootContext
    Context context;
    /**
     * Handed to each row only when the row is created, so it must be set before the list first
     * creates views.
     */
    private TripSummaryItemView.TripItemClickListener tripItemClickListener;

    public void setTripItemClickListener(TripSummaryItemView.TripItemClickListener tripItemClickListener) {
        this.tripItemClickListener = tripItemClickListener;
    }

    @Override
    protected TripSummaryItemView onCreateItemView(ViewGroup parent, int viewType) {
        TripSummaryItemView tripSummaryItemView = TripSummaryItemView_.build(context);
        tripSummaryItemView.setTripItemClickListener(tripItemClickListener);
        return tripSummaryItemView;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<TripSummaryItemView> holder, int position) {
        // Rows are reused, so bind must reset every field it shows for the new item.
        holder.getView().bind(items.get(position));
    }
}
