/*
 * Inflates the row layout into the view, looks up tvProblem and routes its clicks to
 * onProblemClick. Each constructor registers the view with its own OnViewChangedNotifier.
 * onFinishInflate then inflates once and notifies, which calls onViewChanged to fill the field.
 * The static build methods construct the view and call onFinishInflate straight away, because
 * views created in code are not inflated from XML and would otherwise never get that callback.
 */
package com.melreno.araciste.driver.ui.trip.problems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SelectableProblemItemView_
    extends SelectableProblemItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate idempotent, so repeated calls do not add a second copy of the layout's
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectableProblemItemView_(Context context) {
        super(context);
        init_();
    }

    public SelectableProblemItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SelectableProblemItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static SelectableProblemItemView build(Context context) {
        SelectableProblemItemView_ instance = new SelectableProblemItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.problem_selectable_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to whichever notifier is current. This view's notifier is
        // swapped in for the call and the previous one restored afterwards, which leaves any outer
        // registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static SelectableProblemItemView build(Context context, AttributeSet attrs) {
        SelectableProblemItemView_ instance = new SelectableProblemItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SelectableProblemItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SelectableProblemItemView_ instance = new SelectableProblemItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvProblem = ((TextView) hasViews.internalFindViewById(R.id.tvProblem));
        // If the layout lacks tvProblem, no click listener is set and tvProblem stays null for
        // bind.
        if (tvProblem!= null) {
            tvProblem.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelectableProblemItemView_.this.onProblemClick();
                }

            }
            );
        }
    }

}
