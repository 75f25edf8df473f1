package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A list with its loading, empty and error faces and pull-to-refresh. Instances should come from
 * RecyclerViewLayout_ (XML or build()), which inflates layout_recycler_view and binds the fields.
 * The empty and error views are added on top of the list inside frameLayout; the list itself stays
 * in the swipe layout so pulling works from every state.
 */
@EViewGroup(R.layout.layout_recycler_view)
public class RecyclerViewLayout extends FrameLayout {

    public enum State {
        LOADING, DATA, EMPTY, ERROR, SWIPE
    }

    @ViewById
    FrameLayout frameLayout;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById
    ProgressBar progressBar;

    private View emptyView;
    private View errorView;
    private State currentState;
    private boolean swipeable = true;

    public RecyclerViewLayout(Context context) {
        super(context);
    }

    public RecyclerViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void afterViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        swipeRefreshLayout.setEnabled(swipeable);
        setCurrentState(State.DATA);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setDataAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Pull-to-refresh is on by default.
     */
    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
        swipeRefreshLayout.setEnabled(swipeable);
        if (!swipeable) swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The layout shown in the EMPTY state; replaces any earlier one.
     */
    public void setEmptyViewResId(@LayoutRes int emptyViewResId) {
        if (emptyView != null) frameLayout.removeView(emptyView);
        emptyView = LayoutInflater.from(getContext()).inflate(emptyViewResId, frameLayout, false);
        frameLayout.addView(emptyView);
        // Applies the current state to the new view.
        if (currentState != null) setCurrentState(currentState);
    }

    /**
     * LOADING shows the progress only, DATA the list, EMPTY the empty view (over the empty list),
     * ERROR the error view, SWIPE keeps the list and spins the refresh indicator. Every state but
     * SWIPE stops that indicator.
     */
    public void setCurrentState(State state) {
        currentState = state;

        swipeRefreshLayout.setRefreshing(state == State.SWIPE && swipeable);
        progressBar.setVisibility(state == State.LOADING ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(state == State.DATA || state == State.EMPTY || state == State.SWIPE
                ? View.VISIBLE : View.INVISIBLE);

        if (emptyView != null) {
            emptyView.setVisibility(state == State.EMPTY ? View.VISIBLE : View.GONE);
        }

        if (state == State.ERROR) {
            getErrorView().setVisibility(View.VISIBLE);
        } else if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private View getErrorView() {
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.widget_recycler_view_error, frameLayout, false);
            TextView text = errorView.findViewById(R.id.widget_recycler_view_error_text);
            text.setText(MultiLanguageHelper.getInstance().translate(getContext().getString(R.string.widget_recycler_view_error)));
            frameLayout.addView(errorView);
        }
        return errorView;
    }
}
