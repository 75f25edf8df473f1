/*
 * Pairs a DateTextView and a TimeTextView from layout_date_time and drives them together. One
 * optional colour attribute, resolved in the constructor, is pushed to both children once they are
 * bound, and setDateTime hands the same Date to each. The concrete DateTimeLayout_ subclass
 * inflates the layout, fills the two fields and then calls afterViews.
 */
package com.melreno.araciste.driver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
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

    @ColorInt
    private int color;

    public DateTimeLayout(Context context) {
        super(context);
    }

    public DateTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Only the constructors taking attributes read the color; the one-argument form leaves
        // color at 0.
        resolveAttr(attrs);
    }

    public DateTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resolveAttr(attrs);
    }

    /**
     * Reads the same dateTimeColor attribute as DateTextView and resolves it as a colour resource
     * id. When the attribute is absent, color keeps its previous value, which is 0 after
     * construction.
     */
    @SuppressLint("ResourceAsColor")
    private void resolveAttr(@Nullable AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DateTimeTextView);
        try {

            if (a.hasValue(R.styleable.DateTimeTextView_dateTimeColor)) {
                color = getResources().getColor(a.getResourceId(R.styleable.DateTimeTextView_dateTimeColor, -1));
            }

        } finally {
            // Recycling in finally releases the TypedArray even when getColor throws for an
            // unknown resource id.
            a.recycle();
        }
    }

    /**
     * Runs after inflation; color is already resolved by then because the constructor runs
     * before the layout is inflated.
     */
    @AfterViews
    protected void afterViews() {
        // Both children get this layout's colour, which overrides whatever each child resolved
        // from its own attributes.
        tvDate.setColors(color);
        tvTime.setColors(color);
    }

    /**
     * The same Date goes to both children; the layout keeps no reference to it.
     */
    public void setDateTime(Date date) {
        tvDate.setDate(date);
        tvTime.setDate(date);
    }
}
