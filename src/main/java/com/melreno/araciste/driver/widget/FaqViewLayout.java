/*
 * Vertical list of FAQ rows that rebuilds itself on each setFaq call, creating one FaqView per
 * entry in list order. Rows animate in and out through a LayoutTransition and can be separated by
 * the divider_faq drawable. Inside the layout editor the list fills itself with placeholder
 * entries, so the design preview is not empty.
 */
package com.melreno.araciste.driver.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.Faq;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewGroup for frequently asked questions
 */

public class FaqViewLayout extends LinearLayout {

    public static final String TAG = FaqViewLayout.class.getSimpleName();
    private List<Faq> faqList;

    public FaqViewLayout(Context context) {
        super(context);
        init();
    }

    public FaqViewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaqViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutTransition(new LayoutTransition());
        // Sets the drawable that LinearLayout draws between children when its showDividers mode
        // enables dividers.
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_faq));


        // isInEditMode is true only inside design tools, so this placeholder data does not appear
        // on a device.
        if (isInEditMode()) {
            Faq faq1 = new Faq();
            faq1.setTitle("Lorem ipsum title 1");
            faq1.setText("Lorem ipsum dolor sit amet 1");

            Faq faq2 = new Faq();
            faq2.setTitle("Lorem ipsum title 2");
            faq2.setText("Lorem ipsum dolor sit amet 2");

            Faq faq3 = new Faq();
            faq3.setTitle("Lorem ipsum title 3");
            faq3.setText("Lorem ipsum dolor sit amet 3");

            // The preview list holds seven rows: the first entry five times, then the second and
            // the third.
            List<Faq> dummyList = new ArrayList<>();
            dummyList.add(faq1);
            dummyList.add(faq1);
            dummyList.add(faq1);
            dummyList.add(faq1);
            dummyList.add(faq1);
            dummyList.add(faq2);
            dummyList.add(faq3);

            setFaq(dummyList);
        }
    }

    public void setFaq(List<Faq> data) {
        // A new list on each call, so entries from an earlier call are dropped together with the
        // old rows. It ends up holding the same Faq objects, in the same order, as data; a null
        // data list throws a NullPointerException in the loop below.
        faqList = new ArrayList<>();
        removeAllViews();
        for (Faq faq : data) {
            FaqView faqView = FaqView_.build(getContext());
            faqView.bind(faq);
            faqList.add(faq);
            addView(faqView);
        }
    }
}
