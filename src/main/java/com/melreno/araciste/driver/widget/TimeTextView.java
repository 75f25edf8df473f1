package com.melreno.araciste.driver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.helper.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTextView
        extends AppCompatTextView
{

    /**
     * Shared by every instance. It uses a 24-hour clock, e.g. 14:05:09, and Locale.ENGLISH keeps
     * the digits the same on any device locale.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    @ColorRes
    private int colorRes;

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
            // Index 0 is the first DateTimeTextView attribute. colorRes receives a resolved color
            // value here, not an id; without the attribute it stays 0 and the text appearance's
            // colour is kept.
            if(a.hasValue(0))
                colorRes = getResources().getColor(a.getResourceId(0, -1));
        } finally {
            // Recycling in finally returns the TypedArray even if the color lookup throws.
            a.recycle();
        }

        setTextAppearance(getContext(),R.style.Text_SemiBold);
        // The icon must be set before setDrawableColor, which tints only drawables already
        // attached.
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_clock_black_13w), null, null, null);
        setCompoundDrawablePadding(Helper.dpToPx(8));
        if (colorRes != 0) {
            setTextColor(colorRes);
            setDrawableColor(colorRes);
        }

    }

    private void setDrawableColor(int color) {
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if(drawables[i] != null) {
                // Wrapping lets the tint apply on all API levels; older ones return a new wrapper,
                // which is set back on the view below.
                drawables[i] = DrawableCompat.wrap(drawables[i]);
                DrawableCompat.setTint(drawables[i], color);
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setColors(int color) {
        setTextColor(color);
        setDrawableColor(color);
    }

    /**
     * Only the time of day is shown; the date part is dropped.
     */
    public void setDate(Date date) {
        setText(FORMAT.format(date));
    }
}
