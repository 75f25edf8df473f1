/*
 * Text view that shows a date as day-month-year with a calendar icon on its left, with text and
 * icon optionally tinted one colour. All constructors share init, which reads an optional colour
 * attribute, applies a fixed text style, sets the icon and its padding, and tints text and icon
 * when a colour was found. Callers can recolour the view later through setColors and set its text
 * through setDate.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.helper.Helper;
import com.melreno.araciste.driver.helper.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date textview with date format "dd-MM-yyyy"
 */

public class DateTextView extends AppCompatTextView {

    private static final String TAG = DateTextView.class.getSimpleName();
    /**
     * Static, so every instance shares it. The fixed English locale keeps the output independent
     * of the device locale: two-digit day, two-digit month and four-digit year, joined by hyphens.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    @ColorInt
    private int color;

    public DateTextView(Context context) {
        super(context, null);
        init(context, null);
    }

    public DateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the optional color attribute from the DateTimeTextView styleable. Without it color
     * stays 0, and the text appearance's colour and the icon's own colour are kept.
     */
    private void init(Context context, AttributeSet attributeSet) {
        Log.d(TAG, "init: ");

        // Recycled in the finally block, so the TypedArray is released even if the colour lookup
        // throws.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DateTimeTextView);

        try {
            if (a.hasValue(R.styleable.DateTimeTextView_dateTimeColor)) {
                color = ContextCompat.getColor(getContext(), a.getResourceId(R.styleable.DateTimeTextView_dateTimeColor, -1));
            }
        } finally {
            a.recycle();
        }
        // The style is applied after the colour is read and before tinting, so a colour found in
        // the attributes overrides the style's text colour instead of being overwritten by it.
        setTextAppearance(getContext(), R.style.Text_SemiBold);

        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_calendar_white_10w_11dp), null, null, null);
        // Puts an 8 dp gap between the icon and the text, converted to pixels for the current
        // screen density.
        setCompoundDrawablePadding(Helper.dpToPx(8));
        if (color != 0) {
            setTextColor(color);
            setDrawableColor(color);
        }
    }

    private void setDrawableColor(int color) {
        // Tints the compound drawables, which here is the calendar icon set in init.
        UIHelper.tintCompoundDrawables(this, color);
    }

    /**
     * Sets text and icon to one colour at any time after construction. DateTimeLayout uses it to
     * push its own colour down.
     */
    public void setColors(int color) {
        setTextColor(color);
        setDrawableColor(color);
    }

    public void setDate(Date date) {
        // Always uses the shared FORMAT, so the text follows dd-MM-yyyy whatever the device
        // locale.
        setText(FORMAT.format(date));
    }
}
