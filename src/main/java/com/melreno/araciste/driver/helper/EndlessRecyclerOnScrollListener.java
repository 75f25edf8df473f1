package com.melreno.araciste.driver.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list nears its end. The owner loads page 1 itself, so the first
 * onLoadMore call asks for page 2, the next for page 3, and so on. A page is asked for once: the
 * next one is asked for only after the list has grown. When the list shrinks (a refresh replaced
 * it with its first page) counting starts again from page 1.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int FIRST_PAGE = 1;

    /**
     * How many items may still be below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;

    /**
     * Item count when the last page was asked for (or when counting started again).
     */
    private int previousTotal = 0;

    /**
     * True while waiting for the list to grow, i.e. for the page asked for (or the first page).
     */
    private boolean loading = true;

    private int currentPage = FIRST_PAGE;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = layoutManager.getItemCount();

        if (totalItemCount < previousTotal) {
            // The list was replaced by a shorter one, so it holds the first page again.
            currentPage = FIRST_PAGE;
            previousTotal = totalItemCount;
            loading = totalItemCount == 0;
        }

        if (loading && totalItemCount > previousTotal) {
            // The page asked for (or the first one) has arrived.
            loading = false;
            previousTotal = totalItemCount;
        }

        if (loading || totalItemCount == 0) {
            return;
        }

        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (lastVisibleItem != RecyclerView.NO_POSITION
                && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount - 1) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    /**
     * Starts counting again from page 1. previousTotal is the item count the next page is
     * compared with (0 after a full refresh), loading whether a load is still to arrive before
     * the next page may be asked for.
     */
    public void reset(int previousTotal, boolean loading) {
        this.previousTotal = previousTotal;
        this.loading = loading;
        this.currentPage = FIRST_PAGE;
    }

    /**
     * Called with the page to load next, starting at 2.
     */
    public abstract void onLoadMore(int page);

}
