/*
 * Concrete PointView that inflates R.layout.point_view into itself, binds the three text fields,
 * and routes taps on rootView to onItemClick. Each constructor registers the instance on its own
 * notifier. onFinishInflate inflates once and fires that notifier, which runs onViewChanged and
 * then the afterViews hook. The build factories construct the view and call onFinishInflate at
 * once, so a view made in code is ready for bind when build returns. PointViewsLayout creates its
 * rows through build(Context).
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

public class PointView_
    extends PointView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen once, even if onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PointView_(Context context) {
        super(context);
        init_();
    }

    public PointView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PointView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * The direct onFinishInflate call inflates the layout and assigns the fields before the caller
     * uses bind.
     */
    public static PointView build(Context context) {
        PointView_ instance = new PointView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Within the guarded block, inflation must come before notifyViewChanged, because
        // onViewChanged looks up child views by id.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.point_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including calls that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // The previous static notifier is restored after registering, so only this instance's
        // notifier gets the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose type comes from the assignment target; a mismatched view type fails
        // with a ClassCastException there.
        return ((T) findViewById(id));
    }

    public static PointView build(Context context, AttributeSet attrs) {
        PointView_ instance = new PointView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PointView build(Context context, AttributeSet attrs, int defStyleAttr) {
        PointView_ instance = new PointView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTypeTitle = hasViews.internalFindViewById(R.id.tvTypeTitle);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvAddress = hasViews.internalFindViewById(R.id.tvAddress);
        // rootView is used only for click wiring and is not kept as a field; the handler is
        // attached only if the id exists in the layout.
        View view_rootView = hasViews.internalFindViewById(R.id.rootView);
        if (view_rootView!= null) {
            view_rootView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PointView_.this.onItemClick();
                }

            });
        }
        // Runs after all fields and the click handler are set, so the hook can safely use the
        // views.
        afterViews();
    }

}
