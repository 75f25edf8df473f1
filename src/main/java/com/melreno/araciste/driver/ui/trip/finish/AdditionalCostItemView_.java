/*
 * Subclass of AdditionalCostItemView that builds its children from the expense_item layout and
 * connects them to the base class fields and click handlers. Each constructor registers the
 * instance with its own OnViewChangedNotifier. The first onFinishInflate inflates the layout and
 * fires that notifier, whose onViewChanged callback looks up the two labels, two edit fields and
 * two image buttons and attaches the click listeners. The build methods construct and immediately
 * call onFinishInflate, so adapter-created rows are ready to bind.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AdditionalCostItemView_
    extends AdditionalCostItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating expense_item into this view twice when onFinishInflate is called
     * more than once.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Belongs to this instance alone; firing it is what assigns the six view fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AdditionalCostItemView_(Context context) {
        super(context);
        init_();
    }

    public AdditionalCostItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AdditionalCostItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate directly because no layout inflater will call it on a view built in
     * code, and bind needs the fields set.
     */
    public static AdditionalCostItemView build(Context context) {
        AdditionalCostItemView_ instance = new AdditionalCostItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.expense_item, this);
            // Fires only after inflation, so the lookups in onViewChanged find the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current static one only while registering, then
        // restores the previous one so other components being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched type surfaces as ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAdditionalCostName = ((TextView) hasViews.internalFindViewById(R.id.tvAdditionalCostName));
        tvAdditionalCostPrice = ((TextView) hasViews.internalFindViewById(R.id.tvAdditionalCostPrice));
        etAdditionalCostName = ((EditText) hasViews.internalFindViewById(R.id.etAdditionalCostName));
        etAdditionalCostPrice = ((EditText) hasViews.internalFindViewById(R.id.etAdditionalCostPrice));
        ivCheck = ((ImageView) hasViews.internalFindViewById(R.id.ivCheck));
        ivRemove = ((ImageView) hasViews.internalFindViewById(R.id.ivRemove));
        // Missing ids give null, so each listener is attached only when its view exists.
        if (ivRemove!= null) {
            ivRemove.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Delegates to the base class's remove handler, which calls the listener's
                    // pop.
                    AdditionalCostItemView_.this.onRemoveClick();
                }

            });
        }
        if (ivCheck!= null) {
            ivCheck.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Delegates to the base class's check handler, which parses the price before
                    // reporting a change.
                    AdditionalCostItemView_.this.onCheckClick();
                }

            });
        }
    }

    public static AdditionalCostItemView build(Context context, AttributeSet attrs) {
        AdditionalCostItemView_ instance = new AdditionalCostItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AdditionalCostItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        AdditionalCostItemView_ instance = new AdditionalCostItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
