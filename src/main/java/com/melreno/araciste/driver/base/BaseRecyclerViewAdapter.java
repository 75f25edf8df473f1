package com.melreno.araciste.driver.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items whose rows are single views wrapped in a ViewWrapper. Subclasses
 * build the row view and bind it.
 */
public abstract class BaseRecyclerViewAdapter<T, V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Always an ArrayList that callers may change: load-more paths add to it and the finish form
     * casts it.
     */
    protected List<T> items = new ArrayList<>();

    /**
     * Every row fills the list's width; without params of its own a row would get the list's
     * wrap-content default.
     */
    @Override
    public ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        V view = onCreateItemView(parent, viewType);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewWrapper<>(view);
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Copies the given items, so a later addAll works even when the source list is immutable. A
     * null list empties the adapter.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void insertItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes the first equal item; nothing happens when it is not in the list.
     */
    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
