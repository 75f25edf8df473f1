/*
 * Row view for one problem. bind shows the pair's text and keeps the pair, listener and position.
 * The remove button hands them back to the listener's pop.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.TextValuePairs;
import com.melreno.araciste.driver.ui.trip.SelectListener;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.problem_item)
public class ProblemItemView extends LinearLayout {

    public static final String TAG = ProblemItemView.class.getSimpleName();

    @ViewById
    TextView tvProblem;

    /**
     * Kept from bind so the remove click reports the item and position this row was last bound to.
     */
    TextValuePairs problem;
    SelectListener<TextValuePairs> selectListener;
    int position;

    public ProblemItemView(Context context) {
        super(context);
    }

    public ProblemItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProblemItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(TextValuePairs problem, SelectListener<TextValuePairs> problemSelectListener, int position) {
        this.problem = problem;
        this.selectListener = problemSelectListener;
        this.position = position;
        // Only the text is displayed; the value stays with the pair object.
        tvProblem.setText(problem.getText());
        // The value is logged rather than shown.
        Log.d(TAG, "bind: problem.getValue():" + problem.getValue());

    }

    @Click(R.id.ivRemoveProblem)
    protected void onRemoveButtonClick() {
        // Removal is left to the listener; with ProblemAdapter it removes the pair by object.
        selectListener.pop(problem, position);
    }

}
