package com.melreno.araciste.driver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melreno.araciste.driver.R;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Layout for date time widget
 */

@EViewGroup(R.layout.layout_date_time)
public class DateTimeLayout extends LinearLayout {

    @ViewById
    DateTextView tvDate;

    @ViewById
    TimeTextView tvTime;

    @ColorRes
    private int colorRes;

    public DateTimeLayout(Context context) {
        super(context);
    }

    public DateTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Only the constructors taking attributes read the color; the one-argument form leaves
        // colorRes at 0.
        resolveAttr(attrs);
    }

    public DateTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resolveAttr(attrs);
    }

    @SuppressLint("ResourceAsColor")
    private void resolveAttr(@Nullable AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DateTimeTextView);
        try {

            if (a.hasValue(0)) {
                colorRes = getResources().getColor(a.getResourceId(0, -1));
            }

        } finally {
            a.recycle();
        }
    }

    /**
     * Runs after inflation; colorRes is already resolved by then because the constructor runs
     * before the layout is inflated.
     */
    @AfterViews
    protected void afterViews() {
        tvDate.setColors(colorRes);
        tvTime.setColors(colorRes);
    }

    /**
     * Pushes the same Date to both children; the views must be inflated first.
     */
    public void setDateTime(Date date) {
        tvDate.setDate(date);
        tvTime.setDate(date);
    }
}
