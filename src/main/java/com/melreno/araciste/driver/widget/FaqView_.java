/*
 * Concrete subclass of FaqView that inflates faq_view into itself, fills tvTitle and tvText, and
 * then calls afterViews. The constructors register the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout exactly once and fires that notifier,
 * which calls onViewChanged. The build methods call onFinishInflate themselves, because a view
 * made in code is not inflated by the framework; FaqViewLayout relies on this when it builds each
 * row.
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

public class FaqView_ extends FaqView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so a later call neither inflates a second copy of the
     * children nor runs afterViews again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FaqView_(Context context) {
        super(context);
        init_();
    }

    public FaqView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FaqView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static FaqView build(Context context) {
        FaqView_ instance = new FaqView_(context);
        // Leaves the returned view ready for bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.faq_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the duration of the registration, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to.
        return (T) findViewById(id);
    }

    /**
     * A convenience builder to create instances in Java code.
     */
    public static FaqView build(Context context, AttributeSet attrs) {
        FaqView_ instance = new FaqView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A convenience builder to create instances in Java code.
     */
    public static FaqView build(Context context, AttributeSet attrs, int defStyle) {
        FaqView_ instance = new FaqView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        tvText = (TextView) hasViews.internalFindViewById(R.id.tvText);
        // Called last, so the hook sees both fields already set.
        afterViews();
    }

}
