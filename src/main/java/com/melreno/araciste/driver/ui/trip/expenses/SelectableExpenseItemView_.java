/*
 * Subclass of SelectableExpenseItemView that fills the base class's view fields from the
 * expense_selectable_item layout and wires the row's click handler. Each constructor registers the
 * instance with its own OnViewChangedNotifier. The first onFinishInflate call inflates the layout
 * into this view and fires that notifier, which calls onViewChanged to look up the child views.
 * The static build methods construct the view and call onFinishInflate at once, so a view made in
 * code comes back populated just as one inflated from XML does.
 */
package com.melreno.araciste.driver.ui.trip.expenses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SelectableExpenseItemView_
    extends SelectableExpenseItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate idempotent, so a second call after build or XML inflation neither adds
     * the layout twice nor rewires the click listener.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier whose listener is this view; firing it after inflation is the only
     * step that assigns the child view fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectableExpenseItemView_(Context context) {
        super(context);
        init_();
    }

    public SelectableExpenseItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SelectableExpenseItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate directly because no layout inflater will call it on a view created in
     * code.
     */
    public static SelectableExpenseItemView build(Context context) {
        SelectableExpenseItemView_ instance = new SelectableExpenseItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.expense_selectable_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current static one just long enough to register this
        // view, then restores the previous notifier so views being set up elsewhere keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvExpenseName = ((TextView) hasViews.internalFindViewById(R.id.tvExpenseName));
        tvExpensePrice = ((TextView) hasViews.internalFindViewById(R.id.tvExpensePrice));
        llAdditionalCost = ((LinearLayout) hasViews.internalFindViewById(R.id.llAdditionalCost));
        // If the layout lacks llAdditionalCost the lookup gives null and the click wiring is
        // skipped instead of throwing.
        if (llAdditionalCost!= null) {
            llAdditionalCost.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap anywhere on the additional-cost row goes to the base class's
                    // onExpenseClick.
                    SelectableExpenseItemView_.this.onExpenseClick();
                }

            });
        }
    }

    public static SelectableExpenseItemView build(Context context, AttributeSet attrs) {
        SelectableExpenseItemView_ instance = new SelectableExpenseItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SelectableExpenseItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SelectableExpenseItemView_ instance = new SelectableExpenseItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
