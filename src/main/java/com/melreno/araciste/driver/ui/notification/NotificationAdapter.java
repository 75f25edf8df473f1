package com.melreno.araciste.driver.ui.notification;

import android.content.Context;
import android.view.ViewGroup;

import com.melreno.araciste.driver.base.BaseRecyclerViewAdapter;
import com.melreno.araciste.driver.base.ViewWrapper;
import com.melreno.araciste.driver.model.Notification;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class NotificationAdapter extends BaseRecyclerViewAdapter<Notification, NotificationItemView> {

    /**
     * Injected Context, used to build every item view.
     */
    @RootContext
    Context context;

    private NotificationItemView.NotificationItemClickListener itemClickListener;

    public NotificationAdapter() {
    }

    /* == set up the item on click listener ==*/
    public void setItemClickListener(NotificationItemView.NotificationItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected NotificationItemView onCreateItemView(ViewGroup parent, int viewType) {
        return NotificationItemView_.build(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rows are recycled, so the click listener is set again on every bind. If no listener was set,
     * a tap on the row throws.
     */
    @Override
    public void onBindViewHolder(ViewWrapper<NotificationItemView> viewHolder, int position) {
        Notification notification = items.get(position);
        NotificationItemView view = viewHolder.getView();
        view.setNotificationItemClickListener(itemClickListener);
        view.bind(notification,position);
    }

}
