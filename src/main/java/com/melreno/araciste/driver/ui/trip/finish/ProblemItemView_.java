/*
 * Subclass of ProblemItemView that builds its children from the problem_item layout and connects
 * them to the base class. Each constructor registers the instance with a private
 * OnViewChangedNotifier. The first onFinishInflate inflates the layout and fires that notifier,
 * and the resulting onViewChanged call assigns tvProblem and wires the remove button. The build
 * methods construct and call onFinishInflate at once, so rows created by the adapter are ready for
 * bind.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ProblemItemView_
    extends ProblemItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures problem_item is inflated into this view only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Private to this instance; firing it is what fills tvProblem and attaches the remove
     * listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProblemItemView_(Context context) {
        super(context);
        init_();
    }

    public ProblemItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProblemItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate itself, since a view built in code gets no such call from an inflater.
     */
    public static ProblemItemView build(Context context) {
        ProblemItemView_ instance = new ProblemItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.problem_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier as the current static one just while registering, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong requested type fails with ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvProblem = ((TextView) hasViews.internalFindViewById(R.id.tvProblem));
        // The remove button is only needed for its click listener, so it is held in a local
        // instead of a field.
        View ivRemoveProblem = hasViews.internalFindViewById(R.id.ivRemoveProblem);
        // If the layout has no ivRemoveProblem, the lookup returns null and no listener is
        // attached.
        if (ivRemoveProblem!= null) {
            ivRemoveProblem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Delegates to the base class handler, which passes the bound pair and
                    // position to the listener's pop.
                    ProblemItemView_.this.onRemoveButtonClick();
                }

            });
        }
    }

    public static ProblemItemView build(Context context, AttributeSet attrs) {
        ProblemItemView_ instance = new ProblemItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProblemItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ProblemItemView_ instance = new ProblemItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
