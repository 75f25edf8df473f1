/*
 * One question-and-answer row: title and text views from faq_view, filled from a Faq by bind.
 * FaqView_ inflates the layout, binds the two fields and then calls the afterViews hook.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.Faq;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * View that represents {@link Faq} on {@link FaqViewLayout}
 */

@EViewGroup(R.layout.faq_view)
public class FaqView extends LinearLayout {

    private static final String TAG = FaqView.class.getSimpleName();

    @ViewById
    TextView tvTitle;

    @ViewById
    TextView tvText;

    public FaqView(Context context) {
        super(context);
    }

    public FaqView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FaqView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void afterViews() {

    }

    /**
     * Needs the views to be inflated, so it must be called on an instance from FaqView_.build or
     * from XML. FaqViewLayout creates each row that way before binding it.
     */
    public void bind(Faq faq) {
        tvTitle.setText(faq.getTitle());
        tvText.setText(faq.getText());
    }
}
