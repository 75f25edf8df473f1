package com.melreno.araciste.driver.helper;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class EndlessRecyclerOnScrollListenerTest extends AppTestBase {

    /** Rows of 100 px in a list 400 px high: four rows show at a time. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(position));
        }

        @Override
        public int getItemCount() {
            return count;
        }

        void show(int count) {
            this.count = count;
            notifyDataSetChanged();
        }
    }

    @Test
    public void asksEachNextPageOnceAndStartsAgainWhenARefreshShrinksTheList() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        Rows rows = new Rows();
        list.setAdapter(rows);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(root);
        final List<Integer> asked = new ArrayList<>();
        list.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                asked.add(page);
            }
        });

        // Page 1 (loaded by the owner) at the top: nothing asked; near its end: page 2, once.
        rows.show(10);
        scrollTo(list, 0);
        scrollTo(list, 5);
        assertEquals(Arrays.<Integer>asList(), asked);
        scrollTo(list, 9);
        scrollTo(list, 6);
        scrollTo(list, 9);
        assertEquals(Arrays.asList(2), asked);

        // Page 2 arrives: the next page is asked for only at its end.
        rows.show(20);
        scrollTo(list, 12);
        assertEquals(Arrays.asList(2), asked);
        scrollTo(list, 19);
        scrollTo(list, 19);
        assertEquals(Arrays.asList(2, 3), asked);

        // Page 3 arrives, then a refresh replaces the list with page 1: paging starts again at 2.
        rows.show(30);
        scrollTo(list, 0);
        rows.show(10);
        scrollTo(list, 0);
        assertEquals(Arrays.asList(2, 3), asked);
        scrollTo(list, 9);
        assertEquals(Arrays.asList(2, 3, 2), asked);
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        assertNotNull("row " + position + " shown", list.getLayoutManager().findViewByPosition(position));
    }
}
