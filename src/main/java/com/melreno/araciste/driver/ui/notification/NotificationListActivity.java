/*
 * Screen listing the driver's notifications in pages of ten, sorted unread first and then newest.
 * afterViews sets up a vertical list, pull-to-refresh, an empty layout and an endless-scroll
 * listener, registers this activity as the item click listener, then loads page one. fetchData
 * replaces the list with page one and sets the layout state from the result. fetchDataLoadMore
 * appends each later page at the end. A new-notification event from the bus reloads page one while
 * the app is in front. Tapping a row opens the trip detail for the notification's content id.
 */
package com.melreno.araciste.driver.ui.notification;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.fcm.EventNewNotification;
import com.melreno.araciste.driver.helper.DebuggingHelper;
import com.melreno.araciste.driver.helper.EndlessRecyclerOnScrollListener;
import com.melreno.araciste.driver.helper.Helper;
import com.melreno.araciste.driver.model.ErrorResponse;
import com.melreno.araciste.driver.model.Notification;
import com.melreno.araciste.driver.model.Notifications;
import com.melreno.araciste.driver.ui.trip.detail.TripDetailActivity_;
import com.melreno.araciste.driver.widget.RecyclerViewLayout;
import com.melreno.araciste.driver.widget.RecyclerViewLayout_;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_notification_list)
public class NotificationListActivity extends BaseActivity implements NotificationItemView.NotificationItemClickListener {

    private static final String TAG = NotificationListActivity.class.getSimpleName();

    @ViewById(R.id.recyclerViewLayout)
    RecyclerViewLayout_ recyclerViewLayout;

    @Bean
    NotificationAdapter adapter;

    /**
     * Only the first fetchData shows the loading state; later swipe or event refreshes keep the
     * current rows until the result arrives.
     */
    boolean isFirstAnimate = true;


    /**
     * Runs after the view injection is complete. Place your init code here.
     */
    @AfterViews
    protected void afterViews() {
        LinearLayoutManager llm = new LinearLayoutManager(App_.getInstance());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerViewLayout.getRecyclerView().setLayoutManager(llm);
        // A swipe reloads page one, which replaces the items rather than appending.
        recyclerViewLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

        recyclerViewLayout.setDataAdapter(adapter);
        recyclerViewLayout.setEmptyViewResId(R.layout.layout_empty_notifications);

        // The cast holds because a LinearLayoutManager was set just above; the scroll listener
        // supplies the next page number to load.
        recyclerViewLayout.getRecyclerView().addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) recyclerViewLayout.getRecyclerView().getLayoutManager()) {
            @Override
            public void onLoadMore(int current_page) {
                Log.d(TAG, "onLoadMore: " + current_page);
                fetchDataLoadMore(current_page);
            }
        });

        // Set before the first bind, since a row with no listener throws on tap.
        adapter.setItemClickListener(this);

        fetchData();
    }

    protected void fetchData() {
        if(isFirstAnimate){
            recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.LOADING);
            isFirstAnimate = false;
        }

        // Page 1 with size 10; the sort expression is passed to the server as-is.
        Api.NOTIFICATION_ENDPOINT.getNotifications(1, 10, "[isRead-asc,date-desc]").enqueue(new SimpleCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications notifications) {
                if (notifications != null) {
                    // The whole list is replaced; getData() must be non-null, because its size is
                    // read next.
                    adapter.setItems(notifications.getData());
                    // An empty page switches to the empty layout set in afterViews; any rows
                    // switch to the data state.
                    if (notifications.getData().size() == 0) {
                        recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.EMPTY);
                    } else if (notifications.getData().size() > 0) {
                        recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.DATA);
                    } else {
                        recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.ERROR);
                    }

                } else {
                    recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.ERROR);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Keeps SimpleCallback's default error handling before switching to the error
                // state.
                super.onError(errorResponse);
                recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.ERROR);
            }
        }
        );
    }

    private void fetchDataLoadMore(int currentPage) {
        // Captured before the request so the new rows are announced from the old end: with 10 rows
        // and a page of 10, notifyItemRangeInserted gets start 10 and count 10.
        final int oldSize = adapter.getItemCount();
        Api.NOTIFICATION_ENDPOINT.getNotifications(currentPage, 10, "[isRead-asc,date-desc]").enqueue(new SimpleCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications notifications) {
                // An empty body adds nothing.
                if (notifications == null) {
                    return;
                }
                // Appends straight into the adapter's own list and notifies only the inserted
                // range, leaving existing rows untouched.
                adapter.getItems().addAll(notifications.getData());
                adapter.notifyItemRangeInserted(oldSize, adapter.getItemCount() - oldSize);
                // Set even when the page adds no rows, so the list stays in the data state.
                recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.DATA);
            }
        });
    }

    @Subscribe
    @UiThread
    public void refreshOrAddNotification(EventNewNotification eventNewNotification) {
        Log.d(TAG, "refreshOrAddNotification: ");
        Log.d("notification", "refreshOrAddNotification: " + DebuggingHelper.getDumpString(eventNewNotification));
        // Reloads only when the app is both running and in the foreground; otherwise the event is
        // only logged.
        boolean isAppRunning = Helper.isAppRunning(this, getApplicationContext().getPackageName());
        if (App_.getInstance().isInForeground() && isAppRunning){
            fetchData();
        }
    }

    @Override
    public void notificationItemClick(Notification notification, int position) {
        // The content id is turned into text and parsed as an int; a non-numeric id throws
        // NumberFormatException before the trip screen starts.
        TripDetailActivity_.intent(this).tripId(Integer.parseInt(notification.getContentId().toString())).start();
    }
}
