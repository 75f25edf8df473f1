/*
 * Vertical list that rebuilds itself from a passenger list. It adds a translated "all passengers"
 * title, then one PassengerView per passenger, then an optional separator at the end. A
 * LayoutTransition animates the children being added and removed.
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
import com.melreno.araciste.driver.model.Trip;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;

import java.util.List;

public class PassengersLayout extends LinearLayout {

    /**
     * Read only by fillPassengers, so setDrawableLine must be called before fillPassengers for it
     * to take effect.
     */
    private boolean isDrawableLine;


    public PassengersLayout(Context context) {
        super(context);
        init();
    }

    public PassengersLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassengersLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // A default LayoutTransition animates the rows that fillPassengers removes and adds.
        LayoutTransition lt = new LayoutTransition();
        setLayoutTransition(lt);
    }

    public void fillPassengers(List<Trip.Passenger> passengers) {
        // Clearing first makes each call replace the list rather than append to it. For example, 3
        // passengers with the separator enabled gives 5 children: the title, 3 rows and the
        // separator.
        removeAllViews();

        LayoutTitleView layoutTitleView = LayoutTitleView_.build(getContext());
        layoutTitleView.bind(MultiLanguageHelper.getInstance().translate(App_.getInstance().getString(R.string.all_passengers)));
        addView(layoutTitleView);
        // An empty list still shows the title, plus the separator if it is enabled. A null list
        // throws a NullPointerException in this loop.
        for (Trip.Passenger passenger : passengers) {
            PassengerView passengerView = PassengerView_.build(getContext());
            passengerView.bind(passenger);
            addView(passengerView);
        }
        if (isDrawableLine)
            addView(UIHelper.buildSeparateView(getContext()));
    }

    public void setDrawableLine(boolean drawableLine) {
        isDrawableLine = drawableLine;
    }
}
