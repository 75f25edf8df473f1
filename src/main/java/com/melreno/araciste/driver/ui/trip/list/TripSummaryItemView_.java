/*
 * Subclass that creates TripSummaryItemView rows from code. The build method constructs the view,
 * inflates trip_summary_item_view into it once, and then looks up each child view by id to fill
 * the parent's view fields. bind on the parent must not run before build returns, since the fields
 * stay null until then.
 */
package com.melreno.araciste.driver.ui.trip.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.widget.DateTextView;
import com.melreno.araciste.driver.widget.TimeTextView;
import com.melreno.araciste.driver.widget.imageview.ProfileImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class TripSummaryItemView_
        extends TripSummaryItemView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating the layout twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    public TripSummaryItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly, so a view created here is fully inflated and its fields are
     * filled before it is returned.
     */
    public static TripSummaryItemView build(Context context) {
        TripSummaryItemView_ instance = new TripSummaryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated into this view itself, and then the notifier calls
            // onViewChanged to fill the fields.
            inflate(getContext(), R.layout.trip_summary_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier so that registering attaches the listener to it, then
        // restores the notifier that was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type, so a layout whose ids or view types differ fails
        // here.
        llTripItem = (LinearLayout) hasViews.internalFindViewById(R.id.llTripItem);
        pivProfile = (ProfileImageView) hasViews.internalFindViewById(R.id.pivProfile);
        tvPassengerFullname = (TextView) hasViews.internalFindViewById(R.id.tvPassengerFullname);
        tvStartTitle = (TextView) hasViews.internalFindViewById(R.id.tvStartTitle);
        tvStart = (TextView) hasViews.internalFindViewById(R.id.tvStart);
        tvEndTitle = (TextView) hasViews.internalFindViewById(R.id.tvEndTitle);
        tvEnd = (TextView) hasViews.internalFindViewById(R.id.tvEnd);
        llTripDeparture = (LinearLayout) hasViews.internalFindViewById(R.id.llTripDeparture);
        dtvTripDeparture = (DateTextView) hasViews.internalFindViewById(R.id.dtvTripDeparture);
        ttvTripDeparture = (TimeTextView) hasViews.internalFindViewById(R.id.ttvTripDeparture);
        tvDepartureTitle = (TextView) hasViews.internalFindViewById(R.id.tvDepartureTitle);
        llTripReturn = (LinearLayout) hasViews.internalFindViewById(R.id.llTripReturn);
        dtvTripReturn = (DateTextView) hasViews.internalFindViewById(R.id.dtvTripReturn);
        ttvTripReturn = (TimeTextView) hasViews.internalFindViewById(R.id.ttvTripReturn);
        tvReturnTitle = (TextView) hasViews.internalFindViewById(R.id.tvReturnTitle);
        vLine = hasViews.internalFindViewById(R.id.vLine);
    }
}
