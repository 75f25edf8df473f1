/*
 * Shows one tab's trip list for the window passed as a fragment argument. Once the views are bound
 * it loads page 1. An endless-scroll listener then requests later pages, which are appended.
 * Pull-to-refresh and MainActivity.callToRefresh reload page 1 through fetchAndRefreshData, which
 * replaces the items. Each successful response posts the server's total on the app bus for the tab
 * badge. Tapping a trip opens trip detail for a result that MainActivity handles. A scroll-to-top
 * button appears near the end of long lists.
 */
package com.melreno.araciste.driver.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageButton;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.base.BaseFragment;
import com.melreno.araciste.driver.helper.EndlessRecyclerOnScrollListener;
import com.melreno.araciste.driver.model.ErrorResponse;
import com.melreno.araciste.driver.model.TripList;
import com.melreno.araciste.driver.model.TripSummary;
import com.melreno.araciste.driver.model.TripWindow;
import com.melreno.araciste.driver.ui.trip.detail.TripDetailActivity_;
import com.melreno.araciste.driver.ui.trip.list.TripSummaryAdapter;
import com.melreno.araciste.driver.ui.trip.list.TripSummaryItemView;
import com.melreno.araciste.driver.widget.RecyclerViewLayout;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment implements TripSummaryItemView.TripItemClickListener {

    private static final String TAG = MainFragment.class.getSimpleName();

    @ViewById
    RecyclerViewLayout recyclerViewLayout;

    @ViewById
    ImageButton fab;

    /**
     * Chooses which trips the server returns and their sort order.
     */
    @FragmentArg
    TripWindow window;

    /**
     * MainActivity reads this field directly to update a row after a status change.
     */
    @Bean
    TripSummaryAdapter adapter;
    /**
     * Created in afterViews and reset in onRefresh and onResume, which both run after it.
     */
    private EndlessRecyclerOnScrollListener endlessScrollListener;
    /**
     * True only until the first fetchDataLoadMore call, so only the first load shows the full
     * loading state.
     */
    private boolean isFirstAnimate = true;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @AfterInject
    void afterInject() {
        // Runs once the bean is injected, before the views exist, so the click listener is in
        // place before any row is bound.
        adapter.setTripItemClickListener(this);
    }

    @AfterViews
    void afterViews() {

        recyclerViewLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The scroll listener is reset together with the reload, because the list is about
                // to be replaced with page 1.
                endlessScrollListener.reset(0, true);
                // The swipe state is used here instead of LOADING, because
                // fetchAndRefreshData(false) leaves the state alone.
                recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.SWIPE);
                fetchAndRefreshData(false);
            }
        });

        endlessScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) recyclerViewLayout.getRecyclerView().getLayoutManager()) {
            @Override
            public void onLoadMore(final int currentPage) {
                fetchDataLoadMore(currentPage);
                Log.d(TAG, "onLoadMore: " + currentPage + " " + window.name());
            }
        };

        recyclerViewLayout.setDataAdapter(adapter);
        recyclerViewLayout.getRecyclerView().addOnScrollListener(endlessScrollListener);
        recyclerViewLayout.setSwipeable(true);
        recyclerViewLayout.setEmptyViewResId(R.layout.layout_empty_trips);


        //show the scroll-to-top button once the end of a long list is reached
        recyclerViewLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = lm.getChildCount();
                int totalItemCount = lm.getItemCount();
                int firstVisibleItemPosition = lm.findFirstVisibleItemPosition();

                // Example: 12 items, first visible 8, 4 visible: 8 + 4 >= 12, so the button shows.
                // Lists of 5 or fewer never show it, and position -1 (nothing laid out) hides it.
                if (totalItemCount > 5 && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    showFab();
                } else {
                    hideFab();
                }

            }
        });


        // The first page loads once per view creation, starting at page 1.
        fetchDataLoadMore(1);

    }

    @Override
    public void onResume() {
        super.onResume();

        endlessScrollListener.reset(0, true);
        // The adapter is attached again only if the recycler has lost it.
        if (recyclerViewLayout.getRecyclerView().getAdapter() == null) {
            recyclerViewLayout.setDataAdapter(adapter);
        }
    }

    public void fetchAndRefreshData(final boolean isSetLoadingState) {

        if (isSetLoadingState) {
            recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.LOADING);
        }
        // The sort string depends on the window; it repeats the one in fetchDataLoadMore, so keep
        // the two in step.
        String orderParam = TripWindow.ACTIVE == window ? "startDate-desc~departureDate-asc" : "departureDate-desc";

        // Page 1 with the same page size (5) as load-more, so the following pages continue where
        // it ends.
        Api.VENDOR_WORK_ORDER.listDriverWorkOrders(window, 1, 5, orderParam).enqueue(new SimpleCallback<TripList>() {
            @Override
            public void onSuccess(TripList data) {
                // Replaces the items with page 1, or shows the error state when the body is null.
                decideCurrentState(data);
                //update filter badge counter
                if (data != null)
                    App_.getInstance().getBus().post(new EventTabBadgeCount(window, data.getTotal()));

            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Runs the base error handling first, then switches the list to its error view.
                super.onError(errorResponse);
                recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.ERROR);

            }
        });
    }


    private void fetchDataLoadMore(final int currentPage) {
        if (isFirstAnimate) {
            recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.LOADING);
            isFirstAnimate = false;
        }
        String orderParam = TripWindow.ACTIVE == window ? "startDate-desc~departureDate-asc" : "departureDate-desc";
        // Size is taken before the request, so appended rows start after the items present at call
        // time. Example: 10 items plus a page of 5 gives notifyItemRangeInserted(10, 5).
        final int oldSize = adapter.getItemCount();

        // No onError override, so a failed load-more leaves the list state unchanged here.
        Api.VENDOR_WORK_ORDER.listDriverWorkOrders(window, currentPage, 5, orderParam).enqueue(new SimpleCallback<TripList>() {
            @Override
            public void onSuccess(TripList data) {
                // Page 1 replaces the list. Later pages are appended; an empty body adds nothing.
                if (currentPage == 1) {
                    decideCurrentState(data);
                } else if (data != null) {
                    adapter.getItems().addAll(data.getData());
                    adapter.notifyItemRangeInserted(oldSize, data.getData().size());
                    recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.DATA);
                }
                //update filter badge counter
                if (data != null)
                    App_.getInstance().getBus().post(new EventTabBadgeCount(window, data.getTotal()));
            }
        });
    }

    private void decideCurrentState(TripList data) {
        if (data != null) {
            adapter.setItems(data.getData());
            // An empty page shows the empty layout set in afterViews.
            recyclerViewLayout.setCurrentState(data.getData().size() == 0 ? RecyclerViewLayout.State.EMPTY : RecyclerViewLayout.State.DATA);
        } else recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.ERROR);
    }


    @Override
    public void onTripItemClick(TripSummary trip) {
        // Started from the activity, so the result reaches MainActivity's handler for this request
        // code, not this fragment.
        TripDetailActivity_.intent(getActivity()).tripId(trip.getId()).startForResult(MainActivity.REQUEST_CODE_TRIP_STATUS_UPDATE);
    }

    @Click(R.id.fab)
    void toTopClick() {
        recyclerViewLayout.getRecyclerView().smoothScrollToPosition(0);
    }

    private void hideFab() {
        // Shrinking and fading leave the button in the layout; this runs on every scroll that is
        // not at the end of a long list.
        fab.animate().scaleX(0).scaleY(0).alpha(0).setDuration(100).start();
    }

    private void showFab() {
        // Grows back over 200 ms after a 300 ms delay.
        fab.animate()
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setDuration(200)
                .setStartDelay(300)
                .start();
    }
}
