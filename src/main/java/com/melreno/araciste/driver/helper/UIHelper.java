/*
 * Builds small spacer and line views and tints TextView drawables. Each of the three build methods
 * creates a plain View that fills its parent's width. They differ only in height, margins and
 * background color. Each sets LinearLayout.LayoutParams, which suit a LinearLayout parent.
 */
package com.melreno.araciste.driver.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UIHelper {

    /**
     * Tints the view's compound drawables. Older platforms wrap each in a new drawable, so the
     * wrappers are set back on the view.
     */
    public static void tintCompoundDrawables(TextView view, int color) {
        Drawable[] drawables = view.getCompoundDrawables();
        // getCompoundDrawables returns four slots, in the order left, top, right and bottom. Empty
        // slots stay null and are passed back unchanged.
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                drawables[i] = DrawableCompat.wrap(drawables[i]);
                DrawableCompat.setTint(drawables[i], color);
            }
        }
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static View buildLine(Context context) {

        View line = new View(context);

        line.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Helper.dpToPx(0.5f)));

        // The cast holds because the params were just set as LinearLayout.LayoutParams. The top
        // margin adds space above the line and, like the height, goes through Helper.dpToPx.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
        layoutParams.setMargins(0, Helper.dpToPx(16), 0, 0);
        line.setLayoutParams(layoutParams);

        line.setBackgroundColor(Color.parseColor("#A1000000"));

        return line;

    }


    /**
     * Same layout as buildLine, but taller, with a Helper.dpToPx(12f) height, and with a different
     * fill color.
     */
    public static View buildSeparateView(Context context) {

        View line = new View(context);

        line.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Helper.dpToPx(12f)));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
        layoutParams.setMargins(0, Helper.dpToPx(16), 0, 0);
        line.setLayoutParams(layoutParams);

        line.setBackgroundColor(Color.parseColor("#eeeeee"));

        return line;

    }

    /**
     * Unlike buildLine, this line has no top margin. Instead it gets equal left and right margins
     * of margin passed through Helper.dpToPx, so passing 16 insets each side by the same amount as
     * buildLine's top gap.
     */
    public static View buildLineWithMargin(Context context, int margin) {

        View line = new View(context);

        line.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Helper.dpToPx(0.5f)));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
        layoutParams.setMargins(Helper.dpToPx(margin), 0, Helper.dpToPx(margin), 0);
        line.setLayoutParams(layoutParams);

        line.setBackgroundColor(Color.parseColor("#A0000000"));

        return line;

    }


}
