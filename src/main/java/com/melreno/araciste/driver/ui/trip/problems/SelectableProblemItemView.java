/*
 * Represents one selectable problem row. bind fills it from a TextValuePairs and remembers the
 * listener and position. A tap on the text toggles its selected state, swaps the colours and
 * reports the change to the listener. The selected flag of tvProblem is the only record of the
 * row's state, so both the colours and the listener calls follow from it.
 */
package com.melreno.araciste.driver.ui.trip.problems;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.TextValuePairs;
import com.melreno.araciste.driver.ui.trip.SelectListener;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.problem_selectable_item)
public class SelectableProblemItemView extends LinearLayout {

    /**
     * These three fields are set only in bind. bind must therefore run before any tap, because
     * onProblemClick calls selectListener directly.
     */
    TextValuePairs problem;
    SelectListener<TextValuePairs> selectListener;
    int position;

    @ViewById
    TextView tvProblem;

    public SelectableProblemItemView(Context context) {
        super(context);
    }

    public SelectableProblemItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableProblemItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * bind sets the text and the unselected state, so a recycled row starts unselected. position
     * is stored and passed to pop as its second argument.
     */
    public void bind(TextValuePairs problem, SelectListener<TextValuePairs> selectListener, int position) {
        this.problem = problem;
        this.selectListener = selectListener;
        this.position = position;

        tvProblem.setText(problem.getText());
        tvProblem.setSelected(false);
        tvProblem.setBackgroundResource(R.color.white);
        tvProblem.setTextColor(ContextCompat.getColor(getContext(), R.color.problemTextColorGray));
    }

    @Click(R.id.tvProblem)
    protected void onProblemClick() {
        // The flag is toggled first, so the check below sees the new state. An unselected row
        // becomes selected and pushes, and a selected row becomes unselected and pops.
        tvProblem.setSelected(!tvProblem.isSelected());

        if (tvProblem.isSelected()) {
            tvProblem.setBackgroundResource(R.color.problemTextBackgroundGray);
            tvProblem.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            selectListener.push(problem);
        } else {
            tvProblem.setBackgroundResource(R.color.white);
            tvProblem.setTextColor(ContextCompat.getColor(getContext(), R.color.problemTextColorGray));

            selectListener.pop(problem, position);
        }
    }
}
