/*
 * Concrete subclass of AdditionalCostView that inflates layout_additional_cost into itself and
 * fills the tvCostType and tvPrice fields. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout once and fires that notifier,
 * which calls onViewChanged to look the child views up. The build methods call onFinishInflate
 * straight away, because a view created in code gets no inflation callback from the framework;
 * when the view comes from XML, the framework calls onFinishInflate itself.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AdditionalCostView_ extends AdditionalCostView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the layout is inflated and the views are bound at most once, however often
     * onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AdditionalCostView_(Context context) {
        super(context);
        init_();
    }

    public AdditionalCostView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AdditionalCostView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static AdditionalCostView build(Context context) {
        AdditionalCostView_ instance = new AdditionalCostView_(context);
        // Inflates and binds now, so the caller can call bind on the returned view immediately.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_additional_cost, this);
            // Dispatches to onViewChanged, which fills the view fields from the children that were
            // just inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one for a moment, so that the registration
        // below lands on it. The previously current notifier is then restored, leaving the shared
        // static state as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller's expected type does not match the view with this id, a
        // ClassCastException follows at the caller's assignment.
        return (T) findViewById(id);
    }

    /**
     * A convenience builder to create instances in Java code.
     */
    public static AdditionalCostView build(Context context, AttributeSet attrs) {
        AdditionalCostView_ instance = new AdditionalCostView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A convenience builder to create instances in Java code.
     */
    public static AdditionalCostView build(Context context, AttributeSet attrs, int defStyle) {
        AdditionalCostView_ instance = new AdditionalCostView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids must exist in layout_additional_cost; otherwise the fields stay null and bind
        // fails.
        tvCostType = (TextView) hasViews.internalFindViewById(R.id.tvCostType);
        tvPrice = (TextView) hasViews.internalFindViewById(R.id.tvPrice);
    }

}
