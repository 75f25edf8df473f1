/*
 * Row for one route point that shows a type label, a title and an address. Tapping the row's root
 * view reports this PointView to a PointViewListener. The generated PointView_ inflates point_view
 * and wires the click; after that, bind supplies the point.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.Route;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.point_view)
public class PointView extends LinearLayout {
    /**
     * Log tag used by the fallback listener.
     */
    private static final String TAG = PointView.class.getSimpleName();
    @ViewById
    TextView tvTypeTitle;
    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvAddress;

    private PointViewListener pointViewListener;
    /**
     * The point last given to bind, exposed through getPoint so a listener can read it from the
     * tapped view.
     */
    private Route.Point point;

    public Route.Point getPoint() {
        return point;
    }

    /**
     * Maps the three listed point types to fixed display labels. For any other value, result stays
     * null and that null is returned. A null type throws a NullPointerException at the switch.
     */
    private String getTypeTitle(Route.Point.Type pointType) {
        String result = null;

        switch (pointType) {
            case START_POINT:
                result = "Başlangıç";
                break;
            case WAY_POINT:
                result = "Uğrak Nokta";
                break;
            case END_POINT:
                result = "Bitiş";
                break;
            default:
                new IllegalStateException("Illegal Route Type. ONLY: START_POINT, WAY_POINT, END_POINT ");
        }
        return result;
    }

    public PointView(Context context) {
        super(context);
    }

    public PointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called at the end of PointView_.onViewChanged, once the fields are assigned; it does nothing
     * at present.
     */
    @AfterViews
    protected void afterViews() {

    }

    /**
     * Installs a logging listener on demand so that a tap with no listener set logs a message
     * instead of throwing. Passing null to setPointViewListener brings this fallback back.
     */
    public PointViewListener getPointViewListener() {
        if (pointViewListener == null)
            pointViewListener = new PointViewListener() {
                @Override
                public void onItemClick(PointView pointView) {
                    Log.d(TAG, "onItemClick: You should add PointViewListener.");
                }
            };
        return pointViewListener;
    }

    public void setPointViewListener(PointViewListener pointViewListener) {
        this.pointViewListener = pointViewListener;
    }

    /**
     * Fires for taps on the rootView id wired in PointView_; the view passes itself so the
     * receiver can tell which row was tapped.
     */
    @Click(R.id.rootView)
    protected void onItemClick() {
        getPointViewListener().onItemClick(this);
    }

    public void bind(Route.Point point) {
        this.point = point;
        // bind requires the views to be inflated already and a non-null point; every field is read
        // on each call, so binding again fully refreshes the row.
        tvTypeTitle.setText(getTypeTitle(point.getType()));
        tvTitle.setText(point.getTitle());
        tvAddress.setText(point.getAddress());

    }


    public interface PointViewListener {
        void onItemClick(PointView pointView);
    }
}
