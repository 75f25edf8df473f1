/*
 * Tests the two multi-select pickers, one for expenses and one for problems. Each loads its rows
 * from the test server and toggles a row's selection on every tap. On its add button it finishes
 * with a parcel of the selected items in PUSH state, or, with nothing selected, shows a toast and
 * stays open. The public static helpers pick() and row() are reused by other screens' tests. row()
 * forces a layout pass so that a view holder exists, open() builds whichever picker an intent
 * names and waits for its rows, and tapRows() clicks the view each picker listens on, running
 * idle() after every tap.
 */
package com.melreno.araciste.driver.ui.trip;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.model.TextValuePairs;
import com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense;
import com.melreno.araciste.driver.ui.trip.expenses.SelectableExpenseActivity;
import com.melreno.araciste.driver.ui.trip.expenses.SelectableExpenseActivity_;
import com.melreno.araciste.driver.ui.trip.finish.TripFinishFormActivity;
import com.melreno.araciste.driver.ui.trip.problems.ActivityResultProblem;
import com.melreno.araciste.driver.ui.trip.problems.SelectableProblemActivity_;
import com.melreno.araciste.driver.widget.RecyclerViewLayout;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectablePickersTest extends AppTestBase {

    @Test
    public void pickersLoadToggleAndReturnTheSelection() throws Exception {
        signIn();
        Activity expenses = open(SelectableExpenseActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // The seeded five, then the picker's own zero-price "Diğer".
        assertEquals(6, list(expenses).getAdapter().getItemCount());
        // Row 0 is tapped twice and cancels out, leaving rows 2, 4 and 5: Otopark at 20, Yakıt at
        // 0 and the picker's Diğer at 0.
        tapRows(expenses, 0, 2, 4, 0, 5);
        click(expenses, R.id.bAdd);

        assertTrue(expenses.isFinishing());
        ActivityResultExpense expense = Parcels.unwrap(shadowOf(expenses).getResultIntent()
                .getParcelableExtra(TripFinishFormActivity.KEY_EXPENSE));
        // The result is marked PUSH for the form that receives it.
        assertEquals(OperationState.PUSH, expense.getOperationState());
        List<String> names = new ArrayList<>();
        for (CostItem item : expense.getExpens()) names.add(item.getName() + " " + item.getPrice());
        assertEquals("[Otopark 20.0, Yakıt 0.0, Diğer 0.0]", names.toString());

        Activity problems = open(SelectableProblemActivity_.intent(RuntimeEnvironment.getApplication()).get());
        assertEquals(5, list(problems).getAdapter().getItemCount());
        // Row 1 is tapped twice and drops out, leaving rows 3 and 4, which come back as values 4
        // and 5 with their texts.
        tapRows(problems, 1, 3, 1, 4);
        click(problems, R.id.buttonSelectProblem);

        assertTrue(problems.isFinishing());
        ActivityResultProblem problem = Parcels.unwrap(shadowOf(problems).getResultIntent()
                .getParcelableExtra(TripFinishFormActivity.KEY_PROBLEM));
        assertEquals(OperationState.PUSH, problem.getOperationState());
        List<String> texts = new ArrayList<>();
        for (TextValuePairs pair : problem.getProblems()) texts.add(pair.getValue() + " " + pair.getText());
        assertEquals("[4 Yanlış adres, 5 Yolcu gelmedi]", texts.toString());
    }

    @Test
    public void nothingSelectedShowsToastAndKeepsThePickerOpen() throws Exception {
        signIn();
        Activity expenses = open(SelectableExpenseActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // Tapping row 1 twice clears it again, so the add button sees an empty selection.
        tapRows(expenses, 1, 1);
        click(expenses, R.id.bAdd);
        assertEquals(expenses.getString(R.string.not_any_one_expense_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(expenses.isFinishing());
        // A refused pick sets no result intent at all.
        assertNull(shadowOf(expenses).getResultIntent());

        Activity problems = open(SelectableProblemActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // The problem picker gets no taps before its button is pressed.
        click(problems, R.id.buttonSelectProblem);
        assertEquals(problems.getString(R.string.not_any_one_problem_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(problems.isFinishing());
        assertNull(shadowOf(problems).getResultIntent());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefreshDropsTheEarlierSelectionAndEveryRowStartsUnselected() throws Exception {
        signIn();
        Activity expenses = open(SelectableExpenseActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // Rows 0 and 2 are picked before the refresh; only row 2 is tapped after it. The result
        // holds Otopark alone, so the earlier picks did not survive the refresh.
        tapRows(expenses, 0, 2);
        refresh(expenses);
        tapRows(expenses, 2);
        click(expenses, R.id.bAdd);
        ActivityResultExpense expense = Parcels.unwrap(shadowOf(expenses).getResultIntent()
                .getParcelableExtra(TripFinishFormActivity.KEY_EXPENSE));
        assertEquals(1, expense.getExpens().size());
        assertEquals("Otopark", expense.getExpens().get(0).getName());

        Activity problems = open(SelectableProblemActivity_.intent(RuntimeEnvironment.getApplication()).get());
        tapRows(problems, 1, 3);
        refresh(problems);
        // Rows 3 then 1 give values 4 and 2, and the final [4, 2, 5] keeps the order in which the
        // rows were tapped.
        tapRows(problems, 3, 1);
        // A selected row scrolled away and bound to another problem starts unselected: a tap adds it.
        RecyclerView.ViewHolder recycled = list(problems).findViewHolderForAdapterPosition(1);
        // The holder that showed position 1 is rebound by hand to position 4, as the list does
        // when it recycles a row; the tap then adds value 5 instead of removing anything.
        list(problems).getAdapter().bindViewHolder(recycled, 4);
        recycled.itemView.findViewById(R.id.tvProblem).performClick();
        click(problems, R.id.buttonSelectProblem);
        ActivityResultProblem problem = Parcels.unwrap(shadowOf(problems).getResultIntent()
                .getParcelableExtra(TripFinishFormActivity.KEY_PROBLEM));
        List<Integer> values = new ArrayList<>();
        for (TextValuePairs pair : problem.getProblems()) values.add(pair.getValue());
        assertEquals("[4, 2, 5]", values.toString());
    }

    private static void refresh(Activity picker) {
        pullToRefresh(picker.findViewById(R.id.swipeRefreshLayout));
        // The condition always holds, so this call relies on settle() itself to let the reload
        // finish before the next taps.
        settle("refreshed", () -> true);
    }

    /**
     * Runs the picker that the caller has just started for a result, taps the given rows, taps
     * its add button and hands its result back to the caller, as the system would.
     */
    public static void pick(Activity caller, int... rows) throws Exception {
        // Taking the caller's recorded start removes it from the queue and keeps its intent, which
        // carries the request code, for receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity picker = open(started.intent);
        tapRows(picker, rows);
        // The button id depends on the picker type; any picker that is not the expense picker is
        // treated as the problem picker.
        click(picker, picker instanceof SelectableExpenseActivity ? R.id.bAdd : R.id.buttonSelectProblem);
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are handed to the caller under the started
        // intent, which is what the system does when a started-for-result activity finishes.
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** The row view at the position, after a layout pass so the list has bound it. */
    public static View row(RecyclerView list, int position) {
        // The list is measured at exactly 1080 by 4000 and laid out at that size, so the rows the
        // tests touch are bound. A position left unbound would give a null holder, and reading
        // itemView would throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The class is looked up from the intent's component name, so one helper opens either
        // picker; the unchecked cast assumes that component is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final Activity picker = Robolectric.buildActivity(type, intent).setup().get();
        // Rows arrive from the server after setup, so the helper waits until the list has an
        // adapter holding at least one row.
        waitFor("picker items", () -> list(picker).getAdapter() != null && list(picker).getAdapter().getItemCount() > 0);
        return picker;
    }

    private static RecyclerView list(Activity picker) {
        return ((RecyclerViewLayout) picker.findViewById(R.id.recyclerViewLayout)).getRecyclerView();
    }

    private static void tapRows(Activity picker, int... rows) {
        // Expense rows respond on llAdditionalCost and problem rows on tvProblem; tapping the
        // row's root view instead would miss the listener.
        int target = picker instanceof SelectableExpenseActivity ? R.id.llAdditionalCost : R.id.tvProblem;
        for (int position : rows) {
            row(list(picker), position).findViewById(target).performClick();
            idle();
        }
    }
}
