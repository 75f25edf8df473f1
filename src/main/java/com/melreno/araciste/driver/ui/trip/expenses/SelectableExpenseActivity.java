/*
 * Screen that loads the available cost items, lets the driver pick several and returns them to the
 * caller. afterViews wires pull-to-refresh and the adapter and triggers the first load; each
 * successful fetch appends a zero-price custom entry and resets the selection. The Add button
 * wraps the adapter's selected list with OperationState.PUSH into a parcel under the "costItem"
 * extra, sets result code 1 and finishes.
 */
package com.melreno.araciste.driver.ui.trip.expenses;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.Toast;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.helper.EndlessRecyclerOnScrollListener;
import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.ui.trip.OperationState;
import com.melreno.araciste.driver.widget.RecyclerViewLayout;
import com.melreno.araciste.driver.widget.RecyclerViewLayout_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.parceler.Parcels;

@EActivity(R.layout.activity_selectable_expense)
public class SelectableExpenseActivity extends BaseActivity {
    public static final String TAG = SelectableExpenseActivity.class.getSimpleName();
    @ViewById
    RecyclerViewLayout_ recyclerViewLayout;

    @Bean
    SelectableExpenseAdapter adapter;

    @AfterViews
    protected void afterViews() {
        // Pull-to-refresh reruns the same fetch as the first load, so it also clears any selection
        // the user had made.
        recyclerViewLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

        recyclerViewLayout.getRecyclerView().addOnScrollListener(new EndlessRecyclerOnScrollListener(((LinearLayoutManager) recyclerViewLayout.getRecyclerView().getLayoutManager())) {
            @Override
            public void onLoadMore(int current_page) {
                Log.d(TAG, "onLoadMore: " + current_page);
            }
        });

        // The adapter must be attached before fetchData so the success callback's setItems has
        // somewhere to show its items.
        recyclerViewLayout.setDataAdapter(adapter);

        fetchData();
    }

    /**
     * The custom entry starts at price 0.0 and is added after the server items, so it always
     * appears as the last row.
     */
    private CostItem createCustomExpense() {
        CostItem costItem = new CostItem();
        costItem.setName("Diğer");
        costItem.setPrice(0.0);
        return costItem;
    }

    /**
     * Used for the first load and for pull-to-refresh; each success replaces the adapter items,
     * drops the earlier selection and switches the layout to the data state.
     */
    protected void fetchData() {
        Api.VENDOR_WORK_ORDER.getCostItems().enqueue(new SimpleCallback<ArrayList<CostItem>>() {
            @Override
            public void onSuccess(ArrayList<CostItem> data) {
                // Appends to the list the callback received, so the custom entry is part of the
                // items handed to the adapter.
                data.add(createCustomExpense());
                // Selection is cleared before the items are replaced so no selected entry refers
                // to an item from the previous list.
                adapter.getSelectedExpens().clear();
                adapter.setItems(data);
                recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.DATA);
            }
        });
    }

    @Click(R.id.bAdd)
    protected void onClickAdd() {
        // With nothing selected the user gets a toast and the screen stays open without setting a
        // result.
        if (adapter.getSelectedExpens().size() == 0) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.not_any_one_expense_selected), Toast.LENGTH_LONG).show();
            return;
        }

        // The adapter's own selected list is passed, not a copy, and is wrapped for the result
        // intent.
        ActivityResultExpense activityResultExpense = new ActivityResultExpense(adapter.getSelectedExpens(), OperationState.PUSH);
        Parcelable wrapped = Parcels.wrap(activityResultExpense);
        Intent intent = new Intent();
        intent.putExtra("costItem", wrapped);
        setResult(1, intent);
        finish();
    }
}
