/*
 * Single title row inflated from layout_problem_title whose only bound child is a
 * MultiLanguageTextView. AdditionalCostLayout uses it as the heading above its cost rows.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.multilanguage.MultiLanguageTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_problem_title)
public class LayoutTitleView extends LinearLayout {

    @ViewById
    MultiLanguageTextView tvTitle;

    public LayoutTitleView(Context context) {
        super(context);
    }

    public LayoutTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the string exactly as given; AdditionalCostLayout passes text it has already
     * translated. The view must be inflated first, for example through LayoutTitleView_.build.
     */
    public void bind(String title) {
        tvTitle.setText(title);
    }
}
