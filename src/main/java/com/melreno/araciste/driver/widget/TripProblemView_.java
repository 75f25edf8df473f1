/*
 * Builds trip problem rows: it inflates layout_trip_problem into the view once and assigns
 * tvTripProblem from it. Each constructor registers the instance with its own notifier. The build
 * methods then call onFinishInflate themselves, because views made in code are never inflated from
 * XML and would otherwise stay empty.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melreno.araciste.driver.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class TripProblemView_
        extends TripProblemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate runs again after a build call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TripProblemView_(Context context) {
        super(context);
        init_();
    }

    public TripProblemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TripProblemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns the base type, with the layout already inflated and tvTripProblem bound, ready for
     * bind.
     */
    public static TripProblemView build(Context context) {
        TripProblemView_ instance = new TripProblemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_trip_problem, this);
            // Fires after the children are attached, so that onViewChanged can find tvTripProblem
            // by its id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is replaced only for the registration call and then put back, so
        // that the listener is tied to this instance's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static TripProblemView build(Context context, AttributeSet attrs) {
        TripProblemView_ instance = new TripProblemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TripProblemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TripProblemView_ instance = new TripProblemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only this field is bound. There is no further setup step afterwards, unlike the recycler
        // layout.
        tvTripProblem = hasViews.internalFindViewById(R.id.tvTripProblem);
    }

}
