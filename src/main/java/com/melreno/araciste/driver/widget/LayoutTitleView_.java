/*
 * Concrete subclass of LayoutTitleView that inflates layout_problem_title into itself and fills
 * tvTitle. Each constructor registers the instance with its private OnViewChangedNotifier.
 * onFinishInflate inflates the layout once, behind a flag, and then notifies, which calls
 * onViewChanged to look up the title view. The build methods call onFinishInflate directly,
 * because code-created views get no inflation callback. Unlike the other views here, there is no
 * afterViews step, so binding ends with the field lookup.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.multilanguage.MultiLanguageTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LayoutTitleView_ extends LayoutTitleView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation adding another copy of the title layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LayoutTitleView_(Context context) {
        super(context);
        init_();
    }

    public LayoutTitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LayoutTitleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LayoutTitleView build(Context context) {
        LayoutTitleView_ instance = new LayoutTitleView_(context);
        // Inflation runs here, so bind works on the returned view straight away.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_problem_title, this);
            // Fills tvTitle through onViewChanged before onFinishInflate returns.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current only while registering, then the previous
        // notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view under this id that is not a MultiLanguageTextView fails at the
        // cast in onViewChanged.
        return (T) findViewById(id);
    }

    /**
     * A convenience builder to create instances in Java code.
     */
    public static LayoutTitleView build(Context context, AttributeSet attrs) {
        LayoutTitleView_ instance = new LayoutTitleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A convenience builder to create instances in Java code.
     */
    public static LayoutTitleView build(Context context, AttributeSet attrs, int defStyle) {
        LayoutTitleView_ instance = new LayoutTitleView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If layout_problem_title has no view with this id, tvTitle stays null and bind throws.
        tvTitle = (MultiLanguageTextView) hasViews.internalFindViewById(R.id.tvTitle);
    }

}
