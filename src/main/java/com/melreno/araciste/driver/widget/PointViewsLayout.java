/*
 * Vertical container that builds one PointView per route point, in list order, and makes itself
 * the click listener of each row. A tap logs the position of the tapped row within the current
 * list. In the layout editor it fills itself with three sample points so the preview shows rows. A
 * LayoutTransition animates rows being replaced when setPoints runs again.
 */
package com.melreno.araciste.driver.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.melreno.araciste.driver.model.Route;

import java.util.ArrayList;
import java.util.List;

public class PointViewsLayout extends LinearLayout implements PointView.PointViewListener {
    public static final String TAG = PointViewsLayout.class.getSimpleName();

    private PointViewsListener pointViewsListener;
    /**
     * Holds the rows in the same order as the child views, so indexOf on a tapped row gives its
     * position; it is rebuilt on each setPoints call.
     */
    private List<PointView> pointViewList;

    private boolean isPassenger = false;

    interface PointViewsListener {
        void onItemClick(Route.Point point, int pointPosition);
    }

    public PointViewsLayout(Context context) {
        super(context);
        init();
    }

    public PointViewsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointViewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init() {
        setOrientation(VERTICAL);
        LayoutTransition lt = new LayoutTransition();
        setLayoutTransition(lt);

        // Sample points for the layout editor preview
        if (isInEditMode()) {

            Route.Point pointStart = new Route.Point();

            pointStart.setAddress("Esentepe Mah. Harman Sok. No:5 /1A Şişli - İstanbul");
            pointStart.setType(Route.Point.Type.START_POINT);

            Route.Point pointWay = new Route.Point();

            pointWay.setAddress("Beşiktaş Mah. Orman Sok. No:8 /1A Şişli - İstanbul");
            pointWay.setType(Route.Point.Type.WAY_POINT);

            Route.Point pointEnd = new Route.Point();

            pointEnd.setAddress("Beşiktaş Mah. Orman Sok. No:8 /1A Şişli - İstanbul");
            pointEnd.setType(Route.Point.Type.END_POINT);

            List<Route.Point> points = new ArrayList<>();
            points.add(pointStart);
            points.add(pointWay);
            points.add(pointEnd);
            setPoints(points);
        }
    }

    public void setPoints(List<Route.Point> points) {

        // A new list plus removeAllViews keeps the list and the children in step. For example, 3
        // points give rows at positions 0, 1 and 2.
        pointViewList = new ArrayList<>();
        removeAllViews();
        for (Route.Point point : points) {
            PointView pointView = PointView_.build(getContext());

            pointView.bind(point);
            // Registering this layout as each row's listener sends every tap to onItemClick below,
            // which overrides the row's logging fallback.
            pointView.setPointViewListener(this);
            pointViewList.add(pointView);
            addView(pointView);
        }
    }

    public PointViewsListener getPointViewsListener() {
        return pointViewsListener;
    }

    @Override
    public void onItemClick(PointView pointView) {
        // indexOf searches the current list. Tapping the second of three rows logs
        // "onItemClick:1", and a row that is no longer in the list logs -1.
        Log.d(TAG, "onItemClick:" + pointViewList.indexOf(pointView));
    }
}
