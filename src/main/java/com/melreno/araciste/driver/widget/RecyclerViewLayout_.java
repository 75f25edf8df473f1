/*
 * Turns the recycler view layout into a ready widget: it inflates layout_recycler_view into itself
 * once, looks up its four child views into the inherited fields, then calls afterViews. Each
 * constructor registers the instance as a listener on its own notifier. The build methods
 * construct an instance and call onFinishInflate directly, because no XML inflater will call it
 * for views created in code.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melreno.araciste.driver.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RecyclerViewLayout_
        extends RecyclerViewLayout
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call (from build and later from the framework)
     * does not inflate the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecyclerViewLayout_(Context context) {
        super(context);
        init_();
    }

    public RecyclerViewLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RecyclerViewLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static RecyclerViewLayout build(Context context) {
        RecyclerViewLayout_ instance = new RecyclerViewLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children directly to this layout.
            inflate(getContext(), R.layout.layout_recycler_view, this);
            // Runs only after the children exist, so the id lookups in onViewChanged can find
            // them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that the registration below lands on it. It then
        // restores the previous one so that other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static RecyclerViewLayout build(Context context, AttributeSet attrs) {
        RecyclerViewLayout_ instance = new RecyclerViewLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RecyclerViewLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        RecyclerViewLayout_ instance = new RecyclerViewLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout has no view with that id. afterViews runs only
        // once all four fields are assigned.
        frameLayout = hasViews.internalFindViewById(R.id.frameLayout);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        afterViews();
    }

}
