/*
 * RecyclerView adapter over CostItem rows, each drawn by an AdditionalCostItemView that reports
 * back through this adapter as its SelectListener. push adds an item. pop removes one and
 * refreshes the whole list. changed copies the edited price, name and checked state into the item
 * at the given position and refreshes only that row, which rebinds it.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.melreno.araciste.driver.base.BaseRecyclerViewAdapter;
import com.melreno.araciste.driver.base.ViewWrapper;
import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.ui.trip.SelectListener;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class AdditionalCostAdapter extends BaseRecyclerViewAdapter<CostItem, AdditionalCostItemView> implements SelectListener<CostItem> {

    @RootContext
    Context context;

    @Override
    protected AdditionalCostItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Each row view is built already inflated from the root context rather than from the
        // parent group.
        return AdditionalCostItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<AdditionalCostItemView> holder, int position) {
        CostItem costItem = items.get(position);
        AdditionalCostItemView additionalCostItemView = holder.getView();
        // Passing the position lets the row hand it back to pop and changed.
        additionalCostItemView.bind(costItem, this, position);
    }

    @Override
    public void push(CostItem object) {
        insertItem(object);
    }

    @UiThread
    @Override
    public void pop(CostItem object, int position) {
        removeItem(object);
        notifyDataSetChanged();
    }

    @Override
    public void changed(CostItem object, int position) {
        Log.d(TAG, "changed: ");
        // Relies on position still indexing this row's item in items.
        items.get(position).setPrice(object.getPrice());
        items.get(position).setName(object.getName());
        items.get(position).setChecked(object.isChecked());
        notifyItemChanged(position);
    }
}
