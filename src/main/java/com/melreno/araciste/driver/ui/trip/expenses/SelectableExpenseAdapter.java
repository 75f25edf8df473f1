/*
 * Adapter for the selectable cost item list that also acts as the selection listener for every
 * row. Each bound row receives this adapter, and its clicks push or pop the row's item into
 * selectedExpens, which the activity reads when the user confirms.
 */
package com.melreno.araciste.driver.ui.trip.expenses;

import android.content.Context;
import android.view.ViewGroup;

import com.melreno.araciste.driver.base.BaseRecyclerViewAdapter;
import com.melreno.araciste.driver.base.ViewWrapper;
import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.ui.trip.SelectListener;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SelectableExpenseAdapter extends BaseRecyclerViewAdapter<CostItem, SelectableExpenseItemView> implements SelectListener<CostItem> {
    @RootContext
    Context context;
    /**
     * Selected items in the order they were tapped; the activity clears it when new data arrives.
     */
    ArrayList<CostItem> selectedExpens = new ArrayList<>();

    @Override
    protected SelectableExpenseItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Rows are built from the root context rather than inflated from the parent.
        return SelectableExpenseItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<SelectableExpenseItemView> holder, int position) {
        // Passes this adapter as the listener together with the position so row clicks report back
        // here.
        holder.getView().bind(items.get(position), this, position);
    }

    @Override
    public void push(CostItem costItem) {
        // No duplicate check is done; each push adds one entry.
        selectedExpens.add(costItem);
    }

    @Override
    public void pop(CostItem costItem, int position) {
        // Removes the first element equal to the item; the position is not used.
        selectedExpens.remove(costItem);
    }

    public ArrayList<CostItem> getSelectedExpens() {
        return selectedExpens;
    }

    @Override
    public void changed(CostItem object, int position) {

    }
}
