/*
 * Binds problem items to row views and keeps the list of problems the user has selected. Each row
 * gets this adapter as its SelectListener, so a tap that selects a row calls push and a tap that
 * deselects it calls pop. The activity reads and clears the list through getSelectedProblems.
 */
package com.melreno.araciste.driver.ui.trip.problems;

import android.content.Context;
import android.view.ViewGroup;

import com.melreno.araciste.driver.base.BaseRecyclerViewAdapter;
import com.melreno.araciste.driver.base.ViewWrapper;
import com.melreno.araciste.driver.model.TextValuePairs;
import com.melreno.araciste.driver.ui.trip.SelectListener;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SelectableProblemAdapter extends BaseRecyclerViewAdapter<TextValuePairs, SelectableProblemItemView> implements SelectListener<TextValuePairs> {

    public static final String TAG = SelectableProblemAdapter.class.getSimpleName();

    @RootContext
    Context context;

    /**
     * Entries are kept in tap order, and add does not check for an existing equal entry.
     */
    ArrayList<TextValuePairs> selectedProblems = new ArrayList<>();

    @Override
    protected SelectableProblemItemView onCreateItemView(ViewGroup parent, int viewType) {
        // Rows are built without a parent or layout params, and build inflates the row layout
        // before returning the view.
        return SelectableProblemItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<SelectableProblemItemView> holder, int position) {
        TextValuePairs problem = items.get(position);
        SelectableProblemItemView problemItemView = holder.getView();
        problemItemView.bind(problem, this, position);
    }

    @Override
    public void push(TextValuePairs object) {
        selectedProblems.add(object);
    }

    @Override
    public void pop(TextValuePairs object, int position) {
        // remove(Object) drops the first equal entry. position is not used.
        selectedProblems.remove(object);
    }

    @Override
    public void changed(TextValuePairs object, int position) {

    }

    public ArrayList<TextValuePairs> getSelectedProblems() {
        return selectedProblems;
    }
}
