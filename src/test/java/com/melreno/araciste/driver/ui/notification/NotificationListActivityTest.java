/*
 * Drives the notification list the way it is opened from the main screen's toolbar button. The
 * list loads ten notifications per page from the test server and fetches the next page when
 * scrolled to the end. It reloads page one on pull to refresh or on a new-notification bus event.
 * Tapping a row opens that trip's detail and marks the row read. The test stores the RecyclerView
 * in a field that scrollTo() uses, so the field must be assigned before any scrolling.
 * assertSorted() checks the unread-first, newest-first order after each load.
 */
package com.melreno.araciste.driver.ui.notification;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.fcm.EventNewNotification;
import com.melreno.araciste.driver.model.Notification;
import com.melreno.araciste.driver.ui.MainActivity_;
import com.melreno.araciste.driver.ui.trip.detail.TripDetailActivity_;
import com.melreno.araciste.driver.widget.RecyclerViewLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationListActivityTest extends AppTestBase {

    /**
     * Assigned once the activity is built; scrollTo() reads it.
     */
    private RecyclerView list;

    @Test
    public void pagesRefreshesAndOpensTheTappedTripMarkingItRead() throws Exception {
        signIn();
        // Opened from the bell of the main screen, which stays below it.
        MainActivity_ main = Robolectric.setupActivity(MainActivity_.class);
        click(main, R.id.widget_toolbar_right_button);
        // The intent started by the main screen is used to build the list, so the test runs with
        // the extras the real navigation passes.
        Intent intent = shadowOf(main).getNextStartedActivity();
        NotificationListActivity_ activity = Robolectric.buildActivity(NotificationListActivity_.class, intent).setup().get();
        RecyclerViewLayout layout = activity.findViewById(R.id.recyclerViewLayout);
        list = layout.getRecyclerView();
        final NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();

        waitFor("first page", () -> adapter.getItemCount() == 10);
        assertSorted(adapter.getItems());
        assertFalse(adapter.getItems().get(0).isRead());

        // Scrolling to the end loads page 2: the 3 remaining, continuing the order.
        scrollTo(9);
        // Ten from page one plus the three from page two give 13 rows, the size of the server's
        // whole list.
        waitFor("second page", () -> adapter.getItemCount() == server.notifications().size());
        assertSorted(adapter.getItems());
        // Index 12 is the last row; because unread rows sort first, a read row at the end fits the
        // order.
        assertTrue(adapter.getItems().get(12).isRead());

        // Pull to refresh: page 1 again, now headed by the newest unread one.
        scrollTo(0);
        server.addNotification("Yenilenen", "Yeni yolculuk", "NewTrip", 1005);
        // A refresh brings back only page one, so the count drops from 13 to 10 with the new
        // unread notification at its head.
        pullToRefresh(activity.findViewById(R.id.swipeRefreshLayout));
        waitFor("refreshed", () -> "Yenilenen".equals(adapter.getItems().get(0).getSubject()));
        assertEquals(10, adapter.getItemCount());

        // A new-notification event refreshes it too.
        server.addNotification("Gelen", "Yeni yolculuk", "NewTrip", 1006);
        // The posted event carries an empty Notification; the new subject can only come from the
        // server, so the list must react by fetching again.
        App_.getInstance().getBus().post(new EventNewNotification(new Notification()));
        waitFor("event refresh", () -> adapter.getItems().stream().anyMatch(n -> "Gelen".equals(n.getSubject())));

        // Tapping the unread head opens its trip and marks the row read.
        Notification head = adapter.getItems().get(0);
        // The log size before the tap marks where the later search for the account reload begins.
        int requests = server.requestLog().size();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The trip detail receives the notification's content id as its tripId extra.
        assertEquals((int) head.getContentId(), detail.getIntExtra("tripId", 0));
        assertTrue(head.isRead());
        // The main screen reloads the user for its unread count (half a second later).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor("user reloaded", () -> server.requestLog().subList(requests, server.requestLog().size())
                .stream().anyMatch(line -> line.startsWith("GET /Account ")));
    }

    private void scrollTo(int position) {
        list.scrollToPosition(position);
        // Letting 100 ms of main-looper time pass gives the list's scroll handling the chance to
        // trigger the next page load.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Unread first, then newest first. */
    private static void assertSorted(List<Notification> items) {
        // For each adjacent pair, when both have the same read state the earlier one must not be
        // older (equal dates pass); otherwise the earlier one must be unread. An unread row
        // followed by a read one passes whatever their dates; a read row followed by an unread one
        // fails.
        for (int i = 1; i < items.size(); i++) {
            Notification previous = items.get(i - 1), current = items.get(i);
            assertTrue("order at " + i, previous.isRead() == current.isRead()
                    ? !previous.getDate().before(current.getDate()) : !previous.isRead());
        }
    }
}
