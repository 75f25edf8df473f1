/*
 * Checks the main screen's two trip tabs against the test server. It covers first pages of five in
 * each window's order, the active total on the left badge, the unread count, paging to page 2 on
 * scroll, pull-to-refresh returning to page 1, and taps that open a trip detail for a result or
 * the notification list. Request counts come from the server log through count, and settle and
 * waitFor poll until a condition holds. A second test recreates the activity to check that
 * recovered tabs reload, and a third blanks a trip's status and end point to check that its row
 * still binds.
 */
package com.melreno.araciste.driver.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.model.OrderStartStop;
import com.melreno.araciste.driver.model.Route;
import com.melreno.araciste.driver.model.TripSummary;
import com.melreno.araciste.driver.model.TripWindow;
import com.melreno.araciste.driver.ui.notification.NotificationListActivity_;
import com.melreno.araciste.driver.ui.trip.detail.TripDetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Callers append the page number and a trailing &, so "1&" doesn't also match pages 10 or 11.
     */
    private static final String ACTIVE_PAGE = "GET /VendorWorkOrder/DriverWorkOrders/?driverTripType=Active&Page=";

    @Test
    public void listsBothWindowsPagesRefreshesAndOpensTripAndNotifications() throws Exception {
        signIn();
        // Finishing trip 1001 first makes the totals differ: 6 active, 8 past.
        Api.VENDOR_WORK_ORDER.orderStartStop(5207, new OrderStartStop("Stop")).execute();
        MainActivity_ activity = Robolectric.setupActivity(MainActivity_.class);
        MainFragment active = tab(activity, TripWindow.ACTIVE);
        MainFragment past = tab(activity, TripWindow.PAST);

        // First pages of five, in each window's order; badge with the active total, unread count.
        TextView badge = activity.leftTab.findViewById(R.id.badgeView);
        TextView unread = activity.findViewById(R.id.widget_toolbar_badge);
        // count reads the server log, so the condition pins how many times page 1 was fetched, not
        // just that it was.
        settle("lists, badge and unread count", () -> count(ACTIVE_PAGE + "1&") == 2
                && "6".equals(badge.getText().toString()) && "5".equals(unread.getText().toString()));
        // Active holds 1002 to 1006; the stopped trip 1001 now leads the past window, ahead of
        // 1008 to 1011.
        assertEquals(Arrays.asList(1002, 1003, 1004, 1005, 1006), ids(active));
        assertEquals(Arrays.asList(1001, 1008, 1009, 1010, 1011), ids(past));
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The right tab shows no badge.
        assertEquals(View.GONE, activity.rightTab.findViewById(R.id.badgeView).getVisibility());

        // Scrolling to the end loads page 2 once and appends it.
        scrollTo(active, 4);
        waitFor("page 2", () -> ids(active).size() == 6);
        assertEquals(Arrays.asList(1002, 1003, 1004, 1005, 1006, 1007), ids(active));
        // Scrolling to the last row again must not trigger another request; settle with an
        // always-true condition just lets pending work run before the count is read.
        scrollTo(active, 5);
        settle("no second ask", () -> true);
        assertEquals(1, count(ACTIVE_PAGE + "2&"));

        // Pull-to-refresh (from the top) goes back to page 1; scrolling then asks for page 2 again.
        scrollTo(active, 0);
        pullToRefresh(active.getView().findViewById(R.id.swipeRefreshLayout));
        // A third page-1 request (two at start plus the refresh), and the list is back to five
        // rows.
        settle("refreshed", () -> count(ACTIVE_PAGE + "1&") == 3 && ids(active).size() == 5);
        scrollTo(active, 4);
        // After the refresh reset paging, page 2 is requested a second time.
        waitFor("page 2 again", () -> ids(active).size() == 6 && count(ACTIVE_PAGE + "2&") == 2);

        // Tapping a trip opens its detail for a result; the bell opens the notifications.
        scrollTo(active, 0);
        // Position 1 in the active list is trip 1003, which matches the expected tripId.
        active.recyclerViewLayout.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TripDetailActivity_.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(1003, detail.intent.getIntExtra("tripId", 0));
        assertEquals(MainActivity.REQUEST_CODE_TRIP_STATUS_UPDATE, detail.requestCode);
        click(activity, R.id.widget_toolbar_right_button);
        Intent notifications = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationListActivity_.class.getName(), notifications.getComponent().getClassName());
    }

    @Test
    public void aRecreatedMainScreenRefreshesTheTabsItGetsBack() throws Exception {
        signIn();
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        settle("first lists", () -> count(ACTIVE_PAGE + "1&") == 2);

        // Rotation: the pager gets its fragments back from the fragment manager, then resumes.
        controller.recreate();
        MainFragment active = tab(controller.get(), TripWindow.ACTIVE);
        // Four page-1 requests in all: two before the recreate and two after.
        settle("lists again", () -> count(ACTIVE_PAGE + "1&") == 4 && ids(active).size() == 5);
    }

    @Test
    public void aTripWithoutAnEndPointOrAKnownStatusStillShowsItsRow() throws Exception {
        signIn();
        MainActivity_ activity = Robolectric.setupActivity(MainActivity_.class);
        MainFragment active = tab(activity, TripWindow.ACTIVE);
        settle("list", () -> ids(active).size() == 5);

        // As parsed when the server leaves both out (or sends a status this app doesn't know).
        TripSummary trip = active.adapter.getItems().get(0);
        trip.setStatus(null);
        // routes is reached by reflection, and its END_POINT entries are removed in place.
        ReflectionHelpers.<List<Route.Point>>getField(trip, "routes").removeIf(p -> p.getType() == Route.Point.Type.END_POINT);
        // notifyItemChanged rebinds only row 0, and idle lets the rebind run.
        active.adapter.notifyItemChanged(0);
        idle();

        View row = active.recyclerViewLayout.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        // With no end point, the end text is empty while the start still shows.
        assertEquals("", ((TextView) row.findViewById(R.id.tvEnd)).getText().toString());
        assertEquals(trip.getStart(), ((TextView) row.findViewById(R.id.tvStart)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvPassengerFullname)).getText().toString().endsWith("[]"));
    }

    static MainFragment tab(MainActivity activity, TripWindow window) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matched by the window field rather than pager position, so this also finds fragments
            // restored after a recreate.
            if (f instanceof MainFragment && ((MainFragment) f).window == window) {
                return (MainFragment) f;
            }
        }
        // Fails the test when no attached fragment has that window.
        throw new AssertionError("no tab " + window);
    }

    static List<Integer> ids(MainFragment tab) {
        List<Integer> ids = new ArrayList<>();
        // Kept in adapter order, so the list comparisons above also check order.
        for (TripSummary trip : tab.adapter.getItems()) {
            ids.add(trip.getId());
        }
        return ids;
    }

    private static void scrollTo(MainFragment tab, int position) {
        tab.recyclerViewLayout.getRecyclerView().scrollToPosition(position);
        // Idles so the scroll's layout and any paging it triggers have run.
        idle();
    }
}
