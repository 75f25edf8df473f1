/*
 * Shows a form for closing out a work order's trip, or, when isOnlyAddExpense is set, for editing
 * only its extra costs. After the views are ready it loads the order's existing cost items from
 * the API into one list, and the driver can add more costs and problems through two picker
 * activities whose results are merged into the adapters. The Done button checks that every cost
 * has a price, builds an OrderStartStop from both lists and the note, and sends it. On success it
 * sets an activity result for the caller and closes once the confirmation dialog is dismissed.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.model.OrderStartStop;
import com.melreno.araciste.driver.model.TextValuePairs;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;
import com.melreno.araciste.driver.ui.trip.OperationState;
import com.melreno.araciste.driver.ui.trip.detail.ActivityResultAddExpense;
import com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense;
import com.melreno.araciste.driver.ui.trip.expenses.SelectableExpenseActivity_;
import com.melreno.araciste.driver.ui.trip.problems.ActivityResultProblem;
import com.melreno.araciste.driver.ui.trip.problems.SelectableProblemActivity_;
import com.melreno.araciste.driver.widget.ProgressButton;
import com.melreno.araciste.driver.widget.toolbar.SimpleToolbarLayout_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.parceler.Parcels;

import retrofit2.Call;

@EActivity(R.layout.activity_trip_finish_form)
public class TripFinishFormActivity extends BaseActivity {

    public static final String TAG = TripFinishFormActivity.class.getSimpleName();
    /**
     * Extra keys under which the picker activities return their results; they must match the keys
     * those pickers write.
     */
    public static final String KEY_EXPENSE = "costItem";
    public static final String KEY_PROBLEM = "problem";
    public static final int REQUEST_CODE_EXPENSE = 1;
    public static final int REQUEST_CODE_PROBLEM = 2;
    @ViewById
    SimpleToolbarLayout_ simpleToolbar;
    @ViewById
    RecyclerView rvAdditionalCost;
    @ViewById
    RecyclerView rvProblem;
    @ViewById
    LinearLayout llProblem;
    @ViewById
    EditText etNote;
    @ViewById
    ProgressButton pbDone;
    @Bean
    AdditionalCostAdapter additionalCostAdapter;
    @Bean
    ProblemAdapter problemAdapter;

    /**
     * Identifies the work order both when loading cost items and when submitting the form.
     */
    @Extra
    int workOrderId;
    /**
     * Picks the mode: true edits costs only (problems hidden, update endpoint); false finishes the
     * trip.
     */
    @Extra
    boolean isOnlyAddExpense;

    /**
     * The adapters must be attached before fetchCostsData runs, because its callback fills
     * additionalCostAdapter.
     */
    @AfterViews
    protected void afterViews() {
        setToolbarTitleAndVisibility();
        prepareForRecyclerView();
        fetchCostsData();
    }

    private void setToolbarTitleAndVisibility() {
        // Cost-only mode hides the whole problem section, so the problem list is always empty on
        // submit, and relabels the button.
        if (isOnlyAddExpense) {
            simpleToolbar.setTitle(translate(getString(R.string.title_trip_additional_cost)));
            llProblem.setVisibility(View.GONE);
            pbDone.setText(translate(getString(R.string.save)));
        } else {
            simpleToolbar.setTitle(translate(getString(R.string.title_trip_finish_form)));
            llProblem.setVisibility(View.VISIBLE);
        }
    }

    private void prepareForRecyclerView() {
        rvAdditionalCost.setItemAnimator(null);
        rvProblem.setItemAnimator(null);

        rvProblem.setAdapter(problemAdapter);
        rvAdditionalCost.setAdapter(additionalCostAdapter);
    }

    /**
     * Loads cost items already recorded for the order; a null body leaves the adapter's current
     * list unchanged.
     */
    protected void fetchCostsData() {
        Api.VENDOR_WORK_ORDER.getTripCostItems(workOrderId)
                .enqueue(new SimpleCallback<ArrayList<CostItem>>() {
                    @Override
                    public void onSuccess(ArrayList<CostItem> data) {
                        if (data != null) {
                            additionalCostAdapter.setItems(data);
                        }
                    }
                });
    }

    @Click(R.id.llProblemAdd)
    protected void onProblemAddClick() {
        SelectableProblemActivity_.intent(this).startForResult(REQUEST_CODE_PROBLEM);
    }

    @Click(R.id.llExpenseAdd)
    protected void onExpenseAddClick() {
        SelectableExpenseActivity_.intent(this).startForResult(REQUEST_CODE_EXPENSE);
    }

    /**
     * New expenses are appended without any duplicate check, unlike problems.
     */
    @OnActivityResult(REQUEST_CODE_EXPENSE)
    void onExpenseResult(int result, @OnActivityResult.Extra(KEY_EXPENSE) ActivityResultExpense event) {
        if (event != null) {
            // Only a PUSH operation carrying a non-null list is merged; any other state or a
            // cancelled picker is ignored.
            if (event.getOperationState() != null && event.getOperationState().equals(OperationState.PUSH) && event.getExpens() != null) {
                additionalCostAdapter.getItems().addAll(event.getExpens());
                additionalCostAdapter.notifyDataSetChanged();
            }
        }
    }


    @OnActivityResult(REQUEST_CODE_PROBLEM)
    void onProblemResult(int result, @OnActivityResult.Extra(KEY_PROBLEM) ActivityResultProblem event) {
        if (event != null) {
            if (event.getOperationState() != null && event.getOperationState().equals(OperationState.PUSH) && event.getProblems() != null) {

                //get list intersection
                List<TextValuePairs> duplicateProblemList = intersection(problemAdapter.getItems(), event.getProblems());

                // One overlapping value rejects the whole batch: with existing values {3, 5} and
                // incoming {5, 7}, 5 matches, so the alert shows and 7 is not added either.
                if (duplicateProblemList.size() != 0)
                    showAlert(MultiLanguageHelper.getInstance().translate(getString(R.string.problem_already_exist)));
                else {
                    problemAdapter.getItems().addAll(event.getProblems());
                    problemAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Returns the items of list1 whose value equals a value in list2, comparing only getValue().
     * An item is added once for each match, so the result may repeat an item; the caller checks
     * only whether it is empty.
     */
    public List<TextValuePairs> intersection(List<TextValuePairs> list1, List<TextValuePairs> list2) {
        List<TextValuePairs> list = new ArrayList<>();

        for (TextValuePairs t : list1) {
            for (TextValuePairs textValuePairs : list2) {
                if (t.getValue() == textValuePairs.getValue()) {
                    list.add(t);
                }
            }
        }

        return list;
    }

    @Click(R.id.pbDone)
    void onDoneClick() {

        // The loading state keeps a second tap from sending the request again while one is
        // pending.
        if (!pbDone.isLoading()) {
            pbDone.showLoader();

            // Validation runs after the loader is shown, so the failure branch must hide it again.
            if(!validateCost()){
                showAlert(translate(getString(R.string.invalid_amount)));
                pbDone.hideLoader();
            }
            else {
                OrderStartStop form = new OrderStartStop();
                // Problems are sent only as their int values, and the note is sent as typed, empty
                // text included.
                form.getModel().setCosts((ArrayList<CostItem>) additionalCostAdapter.getItems());
                form.getModel().setProblems(getValuesOfTextValuePairList((ArrayList<TextValuePairs>) problemAdapter.getItems()));
                form.getModel().setNoteOfDriver(etNote.getText().toString());

                Call<OrderStartStop> formRequest;
                // Cost-only mode calls updateCost; otherwise the model status is set to Stop and
                // sent through orderStartStop.
                if (isOnlyAddExpense) {
                    formRequest = Api.VENDOR_WORK_ORDER.updateCost(workOrderId, form);
                } else {
                    form.setModelStatus("Stop");
                    formRequest = Api.VENDOR_WORK_ORDER.orderStartStop(workOrderId, form);
                }

                formRequest.enqueue(new SimpleCallback<OrderStartStop>() {
                    @Override
                    public void onSuccess(OrderStartStop data) {
                        String alert;
                        if (isOnlyAddExpense) {
                            // The result is set before the dialog appears, so the caller gets it
                            // no matter how the activity closes.
                            setResultForAddExpense();
                            alert = translate(R.string.success_edit_cost);
                        } else {
                            setResultForStopTrip();
                            alert = translate(R.string.success_complete_trip);
                        }
                        // The activity finishes only when the dialog's OK button is pressed.
                        showAlert(alert, translate(R.string.congratulations), translate(getString(R.string.alert_ok)), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                TripFinishFormActivity.this.finish();
                            }
                        });
                    }

                    // Hides the loader, and in cost-only mode restores the Save label, in the
                    // callback's afterAllCompleted hook instead of in onSuccess.
                    @Override
                    public void afterAllCompleted() {
                        super.afterAllCompleted();
                        if(isOnlyAddExpense)
                           pbDone.setText(translate(getString(R.string.save)));
                        pbDone.hideLoader();
                    }
                });
            }
        }
    }

    /**
     * Fails on the first cost whose price is exactly 0.0; an empty cost list passes.
     */
    private boolean validateCost() {
        for (CostItem element : additionalCostAdapter.getItems()) {
            if (element.getPrice() == 0.0)
                return false;
        }
        return true;
    }

    /**
     * Copies each pair's value in order, for example values 4 and 9 give {4, 9}; an empty list
     * gives a zero-length array.
     */
    private int[] getValuesOfTextValuePairList(ArrayList<TextValuePairs> list) {
        int size = list.size();
        int[] values = new int[size];

        for (int i = 0; i < size; i++) {
            values[i] = list.get(i).getValue();
        }

        return values;
    }

    /**
     * The caller receives result code 2 with the wrapped ActivityResultTripStop under "trip_stop";
     * the cost-only path below uses code 1 and "add_expense".
     */
    private void setResultForStopTrip() {
        ActivityResultTripStop activityResultTripStop = new ActivityResultTripStop(true);
        Parcelable result = Parcels.wrap(activityResultTripStop);
        Intent intent = new Intent();
        intent.putExtra("trip_stop", result);
        setResult(2, intent);
    }

    private void setResultForAddExpense() {
        // Returns the adapter's current cost list, including items added in this session.
        ActivityResultAddExpense activityResultAddExpense = new ActivityResultAddExpense(additionalCostAdapter.getItems());
        Parcelable result = Parcels.wrap(activityResultAddExpense);
        Intent intent = new Intent();
        intent.putExtra("add_expense", result);
        setResult(1, intent);
    }
}
