/*
 * RecyclerView adapter listing TextValuePairs problems, each drawn by a ProblemItemView whose
 * remove button reports back through this adapter as its SelectListener. push adds an item and
 * refreshes the whole list. pop removes the given item by object. changed does nothing for
 * problems.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.content.Context;
import android.view.ViewGroup;

import com.melreno.araciste.driver.base.BaseRecyclerViewAdapter;
import com.melreno.araciste.driver.base.ViewWrapper;
import com.melreno.araciste.driver.model.TextValuePairs;
import com.melreno.araciste.driver.ui.trip.SelectListener;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ProblemAdapter extends BaseRecyclerViewAdapter<TextValuePairs, ProblemItemView> implements SelectListener<TextValuePairs> {

    @RootContext
    Context context;

    @Override
    protected ProblemItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Rows are built already inflated from the root context.
        return ProblemItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ProblemItemView> holder, int position) {
        ProblemItemView problemItemView = holder.getView();
        // The position is passed along, although pop here removes by object and ignores it.
        problemItemView.bind(items.get(position), this, position);
    }

    @Override
    public void push(TextValuePairs object) {
        insertItem(object);
        notifyDataSetChanged();

    }

    @Override
    public void pop(TextValuePairs object, int position) {
        removeItem(object);

    }

    @Override
    public void changed(TextValuePairs object, int position) {

    }
}
