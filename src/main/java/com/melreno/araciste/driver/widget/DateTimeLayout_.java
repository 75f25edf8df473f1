/*
 * Concrete subclass of DateTimeLayout that inflates layout_date_time into itself, fills tvDate and
 * tvTime, and then runs afterViews. Each constructor first lets the parent constructor resolve the
 * colour, then registers this instance with its private OnViewChangedNotifier. Inflation happens
 * only in onFinishInflate: once, guarded by a flag, after which the notifier calls onViewChanged.
 * The build methods trigger that step directly, because views created in code never get the
 * framework's inflation callback.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melreno.araciste.driver.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DateTimeLayout_ extends DateTimeLayout
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating duplicate children or running afterViews
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DateTimeLayout_(Context context) {
        super(context);
        init_();
    }

    public DateTimeLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DateTimeLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DateTimeLayout build(Context context) {
        DateTimeLayout_ instance = new DateTimeLayout_(context);
        // Without this call, tvDate and tvTime would stay null and setDateTime would fail.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_date_time, this);
            // Runs onViewChanged synchronously, so the fields are set and the colour applied
            // before onFinishInflate returns.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // swapped in around it. The previous notifier is put back afterwards, so other views being
        // built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast; a view of a different type under this id surfaces as a
        // ClassCastException in onViewChanged.
        return (T) findViewById(id);
    }

    /**
     * A convenience builder to create instances in Java code.
     */
    public static DateTimeLayout build(Context context, AttributeSet attrs) {
        DateTimeLayout_ instance = new DateTimeLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A convenience builder to create instances in Java code.
     */
    public static DateTimeLayout build(Context context, AttributeSet attrs, int defStyle) {
        DateTimeLayout_ instance = new DateTimeLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDate = (DateTextView) hasViews.internalFindViewById(R.id.tvDate);
        tvTime = (TimeTextView) hasViews.internalFindViewById(R.id.tvTime);
        // afterViews must come after both lookups because it calls setColors on each child.
        afterViews();
    }

}
