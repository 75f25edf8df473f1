/*
 * Row that shows the text of a single trip problem. The TripProblemView_ subclass inflates the
 * layout and assigns tvTripProblem, so instances should come from TripProblemView_.build, or else
 * the field stays null when bind uses it.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_trip_problem)
public class TripProblemView
        extends LinearLayout
{

    /**
     * Assigned only in TripProblemView_.onViewChanged, by looking up the id tvTripProblem.
     */
    @ViewById
    TextView tvTripProblem;

    public TripProblemView(Context context) {
        super(context);
    }

    public TripProblemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TripProblemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(String problem) {
        tvTripProblem.setText(problem);
    }
}
