package com.melreno.araciste.driver.ui.message;

import android.content.Context;
import android.view.ViewGroup;

import com.melreno.araciste.driver.base.BaseRecyclerViewAdapter;
import com.melreno.araciste.driver.base.ViewWrapper;
import com.melreno.araciste.driver.model.Message;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * Lists the predefined messages and keeps at most one of them selected. The selection lives in
 * the Message objects themselves, so rows redraw from the model.
 */
@EBean
public class MessageAdapter extends BaseRecyclerViewAdapter<Message, MessageItemView> implements SelectListener {

    @RootContext
    Context context;

    @Override
    protected MessageItemView onCreateItemView(ViewGroup parent, int viewType) {
        return MessageItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<MessageItemView> holder, int position) {
        holder.getView().bind(items.get(position), this, position);
    }

    /**
     * Tapping a message selects it and clears any other; tapping the selected one clears it.
     */
    @UiThread
    @Override
    public void onSelect(Message message, int position) {
        boolean select = !message.isSelected();
        for (Message item : items) {
            item.setSelected(false);
        }
        message.setSelected(select);
        notifyDataSetChanged();
    }

    /**
     * The selected message, or null when none is selected.
     */
    public Message getSelectedMessage() {
        for (Message item : items) {
            if (item.isSelected()) return item;
        }
        return null;
    }
}
