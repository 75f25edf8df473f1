/*
 * Vertical list of trip problems that is rebuilt on each fillTripProblems call: a translated
 * title, then one row per problem, with separator lines between rows. The constructors do not set
 * the orientation, so init must be called for the list to stack vertically and animate its
 * changes.
 */
package com.melreno.araciste.driver.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.helper.UIHelper;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;

public class TripProblemLayout
        extends LinearLayout
{

    public TripProblemLayout(Context context) {
        super(context);
    }

    public TripProblemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TripProblemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutTransition(new LayoutTransition());
    }

    public void fillTripProblems(String[] tripProblems) {

        // Clearing first makes repeated calls replace the list instead of appending to it.
        removeAllViews();

        LayoutTitleView titleView = LayoutTitleView_.build(getContext());
        titleView.bind(MultiLanguageHelper.getInstance().translate(App_.getInstance().getString(R.string.trip_problems)));
        addView(titleView);

        for (int i = 0; i < tripProblems.length; i++) {

            TripProblemView problemTitleView = TripProblemView_.build(getContext());
            String problem = tripProblems[i];
            problemTitleView.bind(problem);
            addView(problemTitleView);

            // Adds a separator only between rows. With three problems, lines follow rows 0 and 1
            // but not row 2. An empty array leaves only the title.
            if(i + 1 != tripProblems.length)
                addView(UIHelper.buildLineWithMargin(getContext(), 24));
        }

    }

}
