/*
 * Covers the trip detail screen against the seeded test server. open() starts the screen for a
 * trip id with location already granted and waits until its scroll view shows. The tests then read
 * fields, point, passenger, cost and problem texts, and which of the seven status buttons are
 * visible. Other tests reach the screen from the main screen's active-trips list and start the
 * trip, or add costs through the finish form and the expense picker. Results between screens are
 * handed back with receiveResult, using the intent recorded when the caller started the next
 * screen.
 */
package com.melreno.araciste.driver.ui.trip.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.model.Trip;
import com.melreno.araciste.driver.model.TripSummary;
import com.melreno.araciste.driver.ui.MainActivity_;
import com.melreno.araciste.driver.ui.trip.expenses.SelectableExpenseActivity_;
import com.melreno.araciste.driver.ui.trip.list.TripSummaryAdapter;
import com.melreno.araciste.driver.ui.trip.finish.TripFinishFormActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripDetailActivityTest extends AppTestBase {

    @Test
    public void showsTripByStatusAndCallsPassengerAndCustomer() throws Exception {
        signIn();
        TripDetailActivity_ completed = open(1008);
        assertEquals("1008", text(completed, R.id.tvTripId));
        List<String> points = Arrays.asList("Başlangıç", "İstanbul Havalimanı", "Uğrak Nokta", "Maslak Kuleleri", "Bitiş", "Levent Ofis");
        // texts() also collects labels and other text. retainAll keeps only the expected strings,
        // so the assertion checks their presence and order and ignores everything else.
        List<String> shown = texts(completed.pointViewsLayout);
        shown.retainAll(points);
        assertEquals(points, shown);
        assertEquals("Selin Kaya", text(completed, R.id.tvCustomerResponsibility));
        assertEquals("Zeynep Koç", text(completed, R.id.tvPassengerFullname));
        // The departure date is fetched through the app's own API and formatted with the same
        // dd-MM-yyyy pattern, so the expected string is derived from the server's value.
        Trip trip = Api.VENDOR_WORK_ORDER.getDriverWorkOrder(1008).execute().body();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(trip.getDepartureDate()), text(completed, R.id.dtvTripDeparture));
        assertEquals(View.GONE, completed.llTripReturn.getVisibility());
        assertEquals(View.GONE, completed.llTripNote.getVisibility());
        assertTrue(texts(completed.additionalCostLayout).containsAll(Arrays.asList("15.5 TL", "20.0 TL")));
        assertTrue(texts(completed.tripProblemLayout).contains("Trafik sıkışıklığı"));
        // A completed trip shows only the complete and add-expense buttons, in the order
        // visibleButtons() checks them.
        assertEquals(Arrays.asList(completed.pbCompletedTrip, completed.pbAddExpense), visibleButtons(completed));

        click(completed, R.id.ibCallPassenger);
        // Each dialled() call consumes one started activity, so the two dial intents are read in
        // the order the buttons were clicked.
        assertEquals("+905321110004", dialled(completed));
        click(completed, R.id.ibCallCustomerResponsibility);
        assertEquals("+902125550101", dialled(completed));

        TripDetailActivity_ upcoming = open(1007);
        assertEquals("Düğün misafirleri, lütfen zamanında olun.", text(upcoming, R.id.tvTripNote));
        assertTrue(texts(upcoming.passengersLayout).containsAll(Arrays.asList("Can Öztürk", "Burak Doğan", "Mehmet Aydın")));
        assertEquals(View.VISIBLE, upcoming.llTripReturn.getVisibility());
        assertEquals(View.GONE, upcoming.additionalCostLayout.getVisibility());
        // An upcoming trip shows its note and return section, hides the cost section and offers
        // only the start button.
        assertEquals(Arrays.asList(upcoming.pbStartTrip), visibleButtons(upcoming));
    }

    @Test
    public void unknownTripShowsAlertThatClosesTheScreen() throws Exception {
        signIn();
        // start() is used instead of open() because an unknown trip never shows the scroll view,
        // so open() would keep waiting.
        TripDetailActivity_ activity = start(999);
        // The alert names the missing id, and confirming it closes the screen.
        assertTrue(confirmAlert().contains("999"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startingATripFromTheListSwitchesItsRowToOngoing() throws Exception {
        signIn();
        MainActivity_ main = Robolectric.setupActivity(MainActivity_.class);
        // Five active trips are expected in the first tab before a row is tapped.
        settle("active trips", () -> activeRows(main).size() == 5);
        // 1003 is the first upcoming trip (third row); its work order is 5198.
        RecyclerView active = activeList(main);
        active.scrollToPosition(2);
        // Scrolling, then idling, makes sure a holder exists at position 2 before it is clicked.
        idle();
        active.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The row starts the detail for a result; the same recorded intent later carries the
        // detail's answer back to the main screen.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        TripDetailActivity_ detail = Robolectric.buildActivity(TripDetailActivity_.class, opened.intent).setup().get();
        waitFor("trip shown", () -> detail.pbStartTrip.getVisibility() == View.VISIBLE);

        detail.pbStartTrip.performClick();
        // Two seconds of main-looper time let delayed work after the start tap run before the test
        // polls for the new status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("started", () -> "Ongoing".equals(server.tripStatus(1003)) && detail.pbStopTrip.getVisibility() == View.VISIBLE);
        // The start request goes to the trip's work order 5198, not to trip id 1003, and the log
        // records it with status 200.
        assertTrue(server.requestLog().contains("POST /VendorWorkOrder/5198/DriverStartStop 200"));
        // Once a trip is started, only stop and message-to-passenger are offered.
        assertEquals(Arrays.asList(detail.pbStopTrip, detail.pbSendMessageToPassenger), visibleButtons(detail));

        // The result reaches the list, which switches that row (and only it) to ongoing at once.
        shadowOf(main).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The rows are read with no waiting or idling, so the list has to update while it handles
        // the result. Row 3, the next upcoming trip, must stay unchanged.
        List<TripSummary> rows = activeRows(main);
        assertEquals(1003, rows.get(2).getId());
        assertEquals(Trip.Status.ONGOING, rows.get(2).getStatus());
        assertEquals(Trip.Status.UPCOMING, rows.get(3).getStatus());
    }

    @Test
    public void savedAddedCostsAreShownOnTheDetail() throws Exception {
        signIn();
        // Trip 1008 starts with two costs, 15.5 and 20.0, which the form loads.
        TripDetailActivity_ detail = open(1008);
        click(detail, R.id.pbAddExpense);
        ShadowActivity.IntentForResult formStart = shadowOf(detail).getNextStartedActivityForResult();
        TripFinishFormActivity_ form = Robolectric.buildActivity(TripFinishFormActivity_.class, formStart.intent).setup().get();
        RecyclerView formCosts = form.findViewById(R.id.rvAdditionalCost);
        waitFor("trip costs", () -> formCosts.getAdapter().getItemCount() == 2);

        // Pick two more costs in the expense picker and hand them to the form.
        click(form, R.id.llExpenseAdd);
        ShadowActivity.IntentForResult pickerStart = shadowOf(form).getNextStartedActivityForResult();
        SelectableExpenseActivity_ picker = Robolectric.buildActivity(SelectableExpenseActivity_.class, pickerStart.intent).setup().get();
        RecyclerView choices = picker.findViewById(R.id.recyclerView);
        // The wait covers both the six rows and a bound holder at position 3, because rows 1 and 3
        // are clicked through their holders directly.
        waitFor("cost items", () -> choices.getAdapter().getItemCount() == 6 && choices.findViewHolderForAdapterPosition(3) != null);
        // Rows 1 and 3 are the 13.5 and 30 costs that appear on the detail at the end.
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llAdditionalCost).performClick();
        choices.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.llAdditionalCost).performClick();
        click(picker, R.id.bAdd);
        shadowOf(form).receiveResult(pickerStart.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Saving sends UpdateCost; the form's answer fills the detail's cost list.
        click(form, R.id.pbDone);
        // confirmAlert() waits for the success alert, presses its button and returns its text.
        assertEquals(form.getString(R.string.success_edit_cost), confirmAlert());
        // Trip 1008's costs are saved against its work order 5170, and the server then stores four
        // costs.
        assertTrue(server.requestLog().contains("PATCH /VendorWorkOrder/5170/UpdateCost 200"));
        assertEquals(4, server.trip(1008).getAsJsonArray("additionalCostDetails").size());
        // The form's result, fed back to the detail, makes the cost section visible with all four
        // prices.
        shadowOf(detail).receiveResult(formStart.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(View.VISIBLE, detail.additionalCostLayout.getVisibility());
        assertTrue(texts(detail.additionalCostLayout).containsAll(Arrays.asList("15.5 TL", "20.0 TL", "13.5 TL", "30.0 TL")));
    }

    /** The active-trips tab's list (the pager's first page). */
    private static RecyclerView activeList(MainActivity_ main) {
        // The tag "android:switcher:" plus the pager id plus the page index is the one the support
        // FragmentPagerAdapter gives its pages, so this finds page 0.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")
                .getView().findViewById(R.id.recyclerView);
    }

    private static List<TripSummary> activeRows(MainActivity_ main) {
        return ((TripSummaryAdapter) activeList(main).getAdapter()).getItems();
    }

    /** Opens the trip's screen as the list does (location granted, so the map asks for nothing). */
    private static TripDetailActivity_ start(int tripId) {
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = TripDetailActivity_.intent(RuntimeEnvironment.getApplication()).tripId(tripId).get();
        return Robolectric.buildActivity(TripDetailActivity_.class, intent).setup().get();
    }

    private static TripDetailActivity_ open(int tripId) {
        TripDetailActivity_ activity = start(tripId);
        // The scroll view becomes visible only after the trip has loaded, so its fields can be
        // read when this returns.
        waitFor("trip " + tripId, () -> activity.nestedScrollView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Waits for the app's alert, presses its button and returns its message. */
    private static String confirmAlert() {
        waitFor("alert", () -> latestDialogText() != null);
        // The message is captured before the button is pressed. idle() then runs what the press
        // triggers, such as the screen finishing in the unknown-trip test.
        String text = latestDialogText();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        return text;
    }

    private static String dialled(Activity activity) {
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL must be the action; the scheme-specific part of its data is the number
        // without the scheme.
        return dial.getData().getSchemeSpecificPart();
    }

    /** Texts of every TextView under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // The walk is depth-first, so texts come out in child order. Buttons are TextViews too, so
        // their labels are included, and a view that is neither kind adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static List<View> visibleButtons(TripDetailActivity activity) {
        List<View> visible = new ArrayList<>();
        // The seven buttons are checked in this fixed order, and the tests compare against lists
        // in the same order.
        for (View button : new View[]{activity.pbStartTrip, activity.pbStopTrip, activity.pbPauseTrip, activity.pbResumeTrip,
                activity.pbCompletedTrip, activity.pbAddExpense, activity.pbSendMessageToPassenger}) {
            if (button.getVisibility() == View.VISIBLE) {
                visible.add(button);
            }
        }
        return visible;
    }
}
