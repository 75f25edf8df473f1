/*
 * Shows a list of problems fetched from the server and returns the user's choices to the screen
 * that started it. afterViews wires pull-to-refresh to fetchData and triggers the first load. Each
 * load puts the list into the shared SelectableProblemAdapter, whose selection list the row views
 * fill as the user taps. On the button click, the selected list is wrapped with
 * OperationState.PUSH into an ActivityResultProblem and parcelled into the result Intent under the
 * key "problem", and then the activity finishes.
 */
package com.melreno.araciste.driver.ui.trip.problems;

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
import com.melreno.araciste.driver.model.TextValuePairs;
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

@EActivity(R.layout.activity_problem)
public class SelectableProblemActivity extends BaseActivity {

    public static final String TAG = SelectableProblemActivity.class.getSimpleName();

    @ViewById
    RecyclerViewLayout_ recyclerViewLayout;

    @Bean
    SelectableProblemAdapter adapter;

    @AfterViews
    protected void afterViews() {
        recyclerViewLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

        // The cast requires the RecyclerView inside RecyclerViewLayout to use a
        // LinearLayoutManager. Any other manager type throws ClassCastException here.
        recyclerViewLayout.getRecyclerView()
                .addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) recyclerViewLayout.getRecyclerView().getLayoutManager()) {
                    @Override
                    public void onLoadMore(int current_page) {
                        Log.d(TAG, "onLoadMore: " + current_page);
                    }
                });

        fetchData();
    }

    /**
     * Runs on first show and on every pull-to-refresh. Each success replaces the adapter's items
     * and drops the earlier selection.
     */
    protected void fetchData() {
        Api.VENDOR.getProblems().enqueue(new SimpleCallback<ArrayList<TextValuePairs>>() {
            @Override
            public void onSuccess(ArrayList<TextValuePairs> data) {
                adapter.getSelectedProblems().clear();
                adapter.setItems(data);
                recyclerViewLayout.setDataAdapter(adapter);
                recyclerViewLayout.setCurrentState(RecyclerViewLayout.State.DATA);
            }
        });
    }

    @Click(R.id.buttonSelectProblem)
    protected void onAddButtonClick() {
        // With nothing selected, the user gets a toast and stays on the screen, and no result is
        // set.
        if (adapter.getSelectedProblems().size() == 0) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.not_any_one_problem_selected), Toast.LENGTH_LONG).show();
        } else {
            // getSelectedProblems returns the adapter's own list, so the result holds that same
            // list object rather than a copy.
            ActivityResultProblem activityResultProblem = new ActivityResultProblem(adapter.getSelectedProblems(), OperationState.PUSH);

            Parcelable wrapped = Parcels.wrap(activityResultProblem);

            Intent intent = new Intent();
            intent.putExtra("problem", wrapped);
            // The caller has to check for result code 2, read the "problem" extra and unwrap it
            // with Parcels.unwrap to get the ActivityResultProblem back.
            setResult(2, intent);
            finish();
        }
    }

}
