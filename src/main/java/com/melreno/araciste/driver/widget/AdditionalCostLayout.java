/*
 * Builds a vertical list of a journey's extra costs: a translated title row, one row per CostItem,
 * and optionally a separator at the bottom. Each call to fillAdditionalCosts rebuilds all children
 * from scratch, so the rows shown match the last list passed in. The separator flag is plain state
 * that is read only while filling.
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
import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;

import java.util.List;

/**
 * Layout that lists additional costs of journey
 */

public class AdditionalCostLayout extends LinearLayout {

    /**
     * Read only inside fillAdditionalCosts, so changing it does not alter rows already shown until
     * the list is filled again.
     */
    private boolean isDrawableLine;

    public AdditionalCostLayout(Context context) {
        super(context);
        init();
    }

    public AdditionalCostLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdditionalCostLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The LayoutTransition animates rows as they are removed and re-added on each fill.
        setLayoutTransition(new LayoutTransition());
    }

    public void fillAdditionalCosts(List<CostItem> costItems) {
        // Clearing first stops repeated calls from stacking duplicate titles and rows. An empty
        // list yields only the title, plus the separator when the flag is set; a null list throws
        // a NullPointerException in the loop.
        removeAllViews();

        LayoutTitleView titleView = LayoutTitleView_.build(getContext());
        titleView.bind(MultiLanguageHelper.getInstance().translate(App_.getInstance().getString(R.string.rv_title_additional_cost)));
        addView(titleView);
        for (CostItem costItem : costItems) {
            AdditionalCostView additionalCostView = AdditionalCostView_.build(getContext());
            additionalCostView.bind(costItem);
            addView(additionalCostView);
        }
        if (isDrawableLine) {
            addView(UIHelper.buildSeparateView(getContext()));
        }
    }

    public void setDrawableLine(boolean drawableLine) {
        isDrawableLine = drawableLine;
    }
}
