/*
 * Row view for one selectable cost item that shows its name and price and toggles its own selected
 * look on tap. bind must run before any click, since it supplies the item and the listener that
 * onExpenseClick reports to. Selection is kept in the layout's selected flag, and each toggle
 * pushes or pops the item through the listener.
 */
package com.melreno.araciste.driver.ui.trip.expenses;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.ui.trip.SelectListener;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.expense_selectable_item)
public class SelectableExpenseItemView extends LinearLayout  {

    @ViewById
    TextView tvExpenseName;

    @ViewById
    TextView tvExpensePrice;

    @ViewById
    LinearLayout llAdditionalCost;

    /**
     * Set by bind; onExpenseClick reports this item, so a click before bind would hand the
     * listener null fields.
     */
    CostItem costItem;
    SelectListener<CostItem> selectListener;
    int position;

    public SelectableExpenseItemView(Context context) {
        super(context);
    }

    public SelectableExpenseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableExpenseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(CostItem costItem, SelectListener<CostItem> selectListener, int position) {
        this.costItem = costItem;
        this.selectListener = selectListener;
        this.position  = position;
        tvExpenseName.setText(costItem.getName());
        // The price is concatenated as a double, so a price of 0.0 shows as "0.0 TL".
        tvExpensePrice.setText(costItem.getPrice() + " TL");
        // A recycled row starts unselected, as its background shows.
        llAdditionalCost.setSelected(false);
        llAdditionalCost.setBackgroundResource(R.color.white);
        tvExpenseName.setTextColor(ContextCompat.getColor(getContext(), R.color.problemTextColorGray));
        tvExpensePrice.setTextColor(ContextCompat.getColor(getContext(), R.color.problemTextColorGray));
    }

    @Click(R.id.llAdditionalCost)
    protected void onExpenseClick() {
        // The flag is flipped first, so the branch below acts on the new state: a first tap
        // selects and pushes, and a second tap deselects and pops.
        llAdditionalCost.setSelected(!llAdditionalCost.isSelected());
        if(llAdditionalCost.isSelected()) {
            llAdditionalCost.setBackgroundResource(R.color.problemTextBackgroundGray);
            tvExpenseName.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvExpensePrice.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            selectListener.push(costItem);
        } else {
            // Restores the same colors bind sets, so an unselected row looks the same whether it
            // was just bound or just deselected.
            llAdditionalCost.setBackgroundResource(R.color.white);
            tvExpensePrice.setTextColor(ContextCompat.getColor(getContext(), R.color.problemTextColorGray));
            tvExpenseName.setTextColor(ContextCompat.getColor(getContext(), R.color.problemTextColorGray));
            selectListener.pop(costItem, position);
        }
    }
}
