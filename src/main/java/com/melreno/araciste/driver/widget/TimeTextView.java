/*
 * Text view that shows a time of day as HH:mm:ss with a clock icon on its left. The colour comes
 * either from the dateTimeColor XML attribute at construction or later from setColors, and it is
 * applied to both the text and the icon tint.
 */
package com.melreno.araciste.driver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.helper.Helper;
import com.melreno.araciste.driver.helper.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTextView
        extends AppCompatTextView
{

    /**
     * Uses a 24-hour clock, for example 14:05:09. Locale.ENGLISH keeps the digits Latin whatever
     * the device language is.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    /**
     * Stays 0 when no colour is given, and 0 is read as "unset", so a resolved colour whose value
     * is 0 is also ignored.
     */
    @ColorInt
    private int color;

    public TimeTextView(Context context) {
        super(context);
        init(context,null);
    }

    public TimeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TimeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @SuppressLint("ResourceAsColor")
    private void init(Context context, AttributeSet attributeSet) {

        //Read values from the "attrs.xml".
        TypedArray a = context
                .obtainStyledAttributes(attributeSet, R.styleable.DateTimeTextView);
        try {
            // Without the attribute color stays 0 and the text appearance's colour is kept.
            if(a.hasValue(R.styleable.DateTimeTextView_dateTimeColor))
                color = getResources().getColor(a.getResourceId(R.styleable.DateTimeTextView_dateTimeColor, -1));
        } finally {
            a.recycle();
        }

        // The text appearance is set before the custom colour, so that setTextColor below
        // overrides the style's colour rather than being overwritten by it.
        setTextAppearance(getContext(),R.style.Text_SemiBold);
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_clock_black_13w), null, null, null);
        // Converts 8 dp to pixels for the gap between the icon and the text.
        setCompoundDrawablePadding(Helper.dpToPx(8));
        if (color != 0) {
            setTextColor(color);
            setDrawableColor(color);
        }

    }

    private void setDrawableColor(int color) {
        UIHelper.tintCompoundDrawables(this, color);
    }

    /**
     * Unlike init, applies the colour with no zero check, tinting both the text and the icon.
     */
    public void setColors(int color) {
        setTextColor(color);
        setDrawableColor(color);
    }

    public void setDate(Date date) {
        setText(FORMAT.format(date));
    }
}
