/*
 * Concrete PassengerView that inflates R.layout.layout_passenger into itself, binds the name,
 * phone and call-button fields, and routes call-button taps to callPassengerClick. Each
 * constructor registers the instance on its own notifier. onFinishInflate inflates once and fires
 * the notifier, which runs onViewChanged. The build factories construct the view and call
 * onFinishInflate immediately, so a view made in code is ready for bind as soon as build returns.
 * No after-views hook runs here, so the row stays empty until bind is called.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class PassengerView_
    extends PassengerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a repeated onFinishInflate call from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listener registered in init_ and is fired once, after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PassengerView_(Context context) {
        super(context);
        init_();
    }

    public PassengerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PassengerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * PassengersLayout uses this factory. Calling onFinishInflate here makes the child views
     * available before bind is called on the result.
     */
    public static PassengerView build(Context context) {
        PassengerView_ instance = new PassengerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_passenger, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, whether or not this call inflated.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes through the static current notifier. The previous notifier is swapped
        // in and out around the call so only this instance's notifier receives the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type of the assigned field decides T, so a mismatched view type
        // fails with a ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    public static PassengerView build(Context context, AttributeSet attrs) {
        PassengerView_ instance = new PassengerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PassengerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PassengerView_ instance = new PassengerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields stay null if the layout lacks these ids.
        tvPassengerFullname = hasViews.internalFindViewById(R.id.tvPassengerFullname);
        tvPassengerPhone = hasViews.internalFindViewById(R.id.tvPassengerPhone);
        ibCallPassenger = hasViews.internalFindViewById(R.id.ibCallPassenger);
        // The click handler is attached only when the button exists in the inflated layout.
        if (ibCallPassenger!= null) {
            ibCallPassenger.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PassengerView_.this.callPassengerClick();
                }

            });
        }
    }

}
