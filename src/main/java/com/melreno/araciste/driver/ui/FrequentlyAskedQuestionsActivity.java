/*
 * Screen that loads the FAQ list from the server once its views are bound, hides the progress bar
 * and hands the list to the FAQ layout.
 */
package com.melreno.araciste.driver.ui;

import android.view.View;
import android.widget.ProgressBar;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.model.Faq;
import com.melreno.araciste.driver.widget.FaqViewLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_faq)
public class FrequentlyAskedQuestionsActivity extends BaseActivity {

    @ViewById
    FaqViewLayout faqViewLayout;
    @ViewById
    ProgressBar progressBar;

    @AfterViews
    protected void afterViews() {
        // The fetch starts here because the callback uses progressBar and faqViewLayout, which are
        // only injected once the views are bound.
        fetchFaq();
    }

    private void fetchFaq() {
        Api.VENDOR.getFaq().enqueue(new SimpleCallback<ArrayList<Faq>>() {
            @Override
            public void onSuccess(ArrayList<Faq> data) {
                // Only the success path hides the bar; no error override is given here, so this
                // class leaves the bar as it is on failure.
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                populateFaqList(data);
            }
        });
    }

    private void populateFaqList(ArrayList<Faq> data) {
        faqViewLayout.setFaq(data);
    }
}
