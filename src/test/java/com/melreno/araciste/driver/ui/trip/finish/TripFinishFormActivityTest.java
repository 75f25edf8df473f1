/*
 * Exercises the form that stops a trip. It opens for a work order and loads that order's existing
 * costs. The driver adds costs and problems through the two pickers via pick(), and can edit
 * prices or remove rows. On Done the form either refuses with a dialog and sends nothing, or sends
 * the stop with its costs, problems and note to the test server and finishes after its success
 * dialog. open() returns only once the form has finished loading its costs, and the helpers turn
 * the adapters' rows and the server's stored trip into name-price strings or problem values for
 * comparison.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.ui.trip.detail.TripDetailActivity;
import com.melreno.araciste.driver.ui.trip.expenses.SelectableExpenseActivity_;
import com.melreno.araciste.driver.ui.trip.problems.SelectableProblemActivity_;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.melreno.araciste.driver.ui.trip.SelectablePickersTest.pick;
import static com.melreno.araciste.driver.ui.trip.SelectablePickersTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripFinishFormActivityTest extends AppTestBase {

    // Seed: expense picker rows 0 Otoyol ücreti 15.5, 1 Köprü geçişi 13.5, 2 Otopark 20, 3 Araç
    // yıkama 30, 4 Yakıt 0, then the picker's own 5 Diğer 0; problem picker rows 0..4 hold values 1..5.

    @Test
    public void stopsTheTripWithCostsProblemsAndNote() throws Exception {
        signIn();
        // Work order 5207 is trip 1001, which starts Ongoing with one seeded cost.
        TripFinishFormActivity_ form = open(5207, false, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.llProblem).getVisibility());

        click(form, R.id.llExpenseAdd);
        // Peeking leaves the recorded start in the queue, so pick() can still take it.
        assertEquals(SelectableExpenseActivity_.class.getName(),
                shadowOf(form).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // Picker rows 2, 4 and 5 add Otopark, Yakıt and Diğer after the seeded Otoyol ücreti.
        pick(form, 2, 4, 5);
        click(form, R.id.llProblemAdd);
        assertEquals(SelectableProblemActivity_.class.getName(),
                shadowOf(form).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // Problem rows 0 and 2 hold values 1 and 3, so the form lists two problems.
        pick(form, 0, 2);
        assertEquals("[Otoyol ücreti 15.5, Otopark 20.0, Yakıt 0.0, Diğer 0.0]", costs(form).toString());
        assertEquals(2, form.problemAdapter.getItemCount());

        // Yakıt still has no price: refused before anything is sent.
        click(form, R.id.pbDone);
        assertEquals(form.getString(R.string.invalid_amount), latestDialogText());
        // The refusal happens before any request, so the trip is still Ongoing.
        assertEquals("Ongoing", server.tripStatus(1001));

        setPrice(form, 2, "45.5");
        setPrice(form, 3, "12.0");
        // Yakıt and Diğer are priced at positions 2 and 3 first; removing row 0 then shifts the
        // remaining rows up.
        row(form.rvAdditionalCost, 0).findViewById(R.id.ivRemove).performClick();
        idle();
        assertEquals("[Otopark 20.0, Yakıt 45.5, Diğer 12.0]", costs(form).toString());
        type(form, R.id.etNote, "Yolcu bagajla geldi.");
        click(form, R.id.pbDone);

        waitFor("success dialog", () -> form.getString(R.string.success_complete_trip).equals(latestDialogText()));
        assertEquals("Completed", server.tripStatus(1001));
        JsonObject trip = server.trip(1001);
        assertEquals("[Otopark 20.0, Yakıt 45.5, Diğer 12.0]", serverCosts(trip).toString());
        // The server stores the problems' texts, not their values.
        assertEquals("[\"Yolcu geç kaldı\",\"Araç arızası\"]", trip.get("tripProblems").toString());
        assertEquals("Yolcu bagajla geldi.", trip.get("noteOfDriver").getAsString());

        Intent result = shadowOf(form).getResultIntent();
        // The stop parcel is already set as the result before the success dialog is dismissed.
        ActivityResultTripStop stop = Parcels.unwrap(result.getParcelableExtra(TripDetailActivity.KEY_TRIP_STOP));
        assertTrue(stop.isStopped());
        pressOk();
        assertTrue(form.isFinishing());
    }

    @Test
    public void problemBatchWithAnAlreadyListedProblemIsRefusedWhole() throws Exception {
        signIn();
        // Work order 5211 starts with no costs.
        TripFinishFormActivity_ form = open(5211, false, 0);
        click(form, R.id.llProblemAdd);
        pick(form, 0, 2);
        // Rows 0 and 2 give values 1 and 3.
        assertEquals("[1, 3]", problems(form).toString());

        // 2 is new but 3 is listed: nothing of the batch is added.
        click(form, R.id.llProblemAdd);
        // Rows 1 and 2 give values 2 and 3; value 3 is already listed, so 2 is not added either.
        pick(form, 1, 2);
        assertEquals(form.getString(R.string.problem_already_exist), latestDialogText());
        assertEquals("[1, 3]", problems(form).toString());
        pressOk();

        click(form, R.id.llProblemAdd);
        pick(form, 1);
        // Picked alone, value 2 is accepted and appended at the end.
        assertEquals("[1, 3, 2]", problems(form).toString());

        // A removed problem may be picked again.
        row(form.rvProblem, 0).findViewById(R.id.ivRemoveProblem).performClick();
        idle();
        click(form, R.id.llProblemAdd);
        // Value 1 was removed from the front, so picking it again appends it: [3, 2, 1].
        pick(form, 0);
        assertEquals("[3, 2, 1]", problems(form).toString());
    }

    @Test
    public void anyZeroPriceRefusesTheFormAndSendsNothing() throws Exception {
        signIn();
        TripFinishFormActivity_ form = open(5211, false, 0);
        click(form, R.id.llExpenseAdd);
        // Rows 0 and 4 add Otoyol ücreti at 15.5 and Yakıt at 0, at positions 0 and 1.
        pick(form, 0, 4);

        // An emptied price is not taken: the row stays open for one.
        setPrice(form, 1, "");
        assertEquals(View.VISIBLE, row(form.rvAdditionalCost, 1).findViewById(R.id.ivCheck).getVisibility());
        assertFalse(form.additionalCostAdapter.getItems().get(1).isChecked());

        // A zero confirmed by the driver is shown as set, yet still refused; the button can be
        // pressed again.
        setPrice(form, 1, "0");
        TextView shown = row(form.rvAdditionalCost, 1).findViewById(R.id.tvAdditionalCostPrice);
        assertEquals("0.0 TL", shown.getText().toString());
        click(form, R.id.pbDone);
        assertEquals(form.getString(R.string.invalid_amount), latestDialogText());
        assertFalse(form.pbDone.isLoading());
        pressOk();

        for (String request : server.requestLog()) {
            // No stop request of any kind may appear in the log.
            assertFalse(request, request.contains("DriverStartStop"));
        }
        assertEquals("Ongoing", server.tripStatus(1002));
        // Trip 1002, the trip behind work order 5211, keeps no costs on the server.
        assertEquals(0, server.trip(1002).getAsJsonArray("additionalCostDetails").size());
    }

    private TripFinishFormActivity_ open(int workOrderId, boolean onlyAddExpense, final int seededCosts) {
        Intent intent = TripFinishFormActivity_.intent(RuntimeEnvironment.getApplication())
                .workOrderId(workOrderId).isOnlyAddExpense(onlyAddExpense).get();
        final TripFinishFormActivity_ form = Robolectric.buildActivity(TripFinishFormActivity_.class, intent).setup().get();
        // Both checks are needed: when seededCosts is 0, an empty adapter would match before
        // anything had loaded, so the CostItems line for this work order confirms the load really
        // happened.
        waitFor("trip costs", () -> server.requestLog().toString().contains(workOrderId + "/CostItems 200")
                && form.additionalCostAdapter.getItemCount() == seededCosts);
        return form;
    }

    private static void setPrice(TripFinishFormActivity form, int position, String price) {
        // row() lays the list out so the row's views exist. The price is set in the text box, and
        // the check icon is then pressed to submit it.
        View row = row(form.rvAdditionalCost, position);
        ((EditText) row.findViewById(R.id.etAdditionalCostPrice)).setText(price);
        row.findViewById(R.id.ivCheck).performClick();
        idle();
    }

    private static List<String> costs(TripFinishFormActivity form) {
        List<String> list = new ArrayList<>();
        // Prices are doubles, so they print as, for example, "20.0", which the expected strings
        // rely on.
        for (CostItem item : form.additionalCostAdapter.getItems()) list.add(item.getName() + " " + item.getPrice());
        return list;
    }

    private static List<Integer> problems(TripFinishFormActivity form) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < form.problemAdapter.getItemCount(); i++) list.add(form.problemAdapter.getItems().get(i).getValue());
        return list;
    }

    private static List<String> serverCosts(JsonObject trip) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : trip.getAsJsonArray("additionalCostDetails")) {
            // Reading the price as a double gives the same "20.0" form as costs(), so the form's
            // list and the server's list can be compared as strings.
            list.add(e.getAsJsonObject().get("name").getAsString() + " " + e.getAsJsonObject().get("price").getAsDouble());
        }
        return list;
    }

    private static void pressOk() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }
}
