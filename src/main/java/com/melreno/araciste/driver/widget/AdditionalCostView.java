/*
 * Shows one CostItem as a row with its cost type and price. The two text views come from
 * layout_additional_cost and are filled in by the AdditionalCostView_ subclass once it has
 * inflated that layout.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.CostItem;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Layout that represents an additional cost of journey on {@link AdditionalCostLayout}
 */

@EViewGroup(R.layout.layout_additional_cost)
public class AdditionalCostView extends LinearLayout {

    @ViewById
    TextView tvCostType;

    @ViewById
    TextView tvPrice;

    public AdditionalCostView(Context context) {
        super(context);
    }

    public AdditionalCostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdditionalCostView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both text views are null until inflation, so bind must be called on an instance from
     * AdditionalCostView_.build or from XML inflation. The price is concatenated with a fixed
     * suffix; for example, a price of 25 is shown as "25 TL".
     */
    public void bind(CostItem costItem) {
        tvCostType.setText(costItem.getCostType());
        tvPrice.setText(costItem.getPrice() + " TL");
    }
}
