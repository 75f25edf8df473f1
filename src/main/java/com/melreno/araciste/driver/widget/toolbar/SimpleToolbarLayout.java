/*
 * Back-button toolbar whose inflation and view binding come from AndroidAnnotations: the generated
 * subclass inflates the annotated layout, fills the two fields and then calls afterViews to set
 * the arrow icon. A back tap goes to the base class's listener first and falls back to the hosting
 * activity's back handling.
 */
package com.melreno.araciste.driver.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Toolbar with a back button and a title. Use SimpleToolbarLayout_ (layouts or build()).
 */
@EViewGroup(R.layout.widget_toolbar_simple)
public class SimpleToolbarLayout extends BaseToolbarLayout {

    /**
     * Package-private so the generated subclass can assign it; null until the views are bound.
     */
    @ViewById(R.id.widget_toolbar_back_button)
    ImageButton backButton;

    @ViewById(R.id.widget_toolbar_simple_title)
    TextView titleText;

    public SimpleToolbarLayout(Context context) {
        super(context);
    }

    public SimpleToolbarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleToolbarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void afterViews() {
        setIcon(backButton, R.drawable.widget_ic_arrow_back);
    }

    /**
     * Needs the bound title view, so it must only be called after inflation has finished.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Goes to the listener when one is set; otherwise the hosting screen goes back.
     */
    @Click(R.id.widget_toolbar_back_button)
    void onBackButtonClick() {
        if (performLeftButtonClick()) return;
        Context context = getContext();
        // A view's context may be a wrapper, such as a themed one, around the activity; walking
        // base contexts reaches it. If the chain ends without an activity, the tap is dropped.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }
}
