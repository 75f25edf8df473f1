/*
 * Shows a full-screen notice about location permission, reusing the location-services layout with
 * its own title, description and button text. Back presses are swallowed, so this screen cannot be
 * dismissed that way. Tapping the button shows the loader and schedules hideLoader five seconds
 * later; nothing else happens on the tap.
 */
package com.melreno.araciste.driver.ui.helper;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.multilanguage.MultiLanguageTextView;
import com.melreno.araciste.driver.widget.ProgressButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_location_services_disabled)
public class LocationPermissionAccessActivity extends BaseActivity {

    @ViewById(R.id.mltvTitle)
    MultiLanguageTextView mltvTitle;

    @ViewById(R.id.mltvDescription)
    MultiLanguageTextView mltvDescription;

    @ViewById(R.id.pbOpen)
    ProgressButton pbOpen;

    @Override
    public void onBackPressed () {
        //Disable back button
    }

    @AfterViews
    protected void afterViews () {
        mltvTitle.setText(getString(R.string.title_perm_location_services));
        mltvDescription.setText(getString(R.string.desc_perm_location_services));
        pbOpen.setText(getString(R.string.title_btn_perm_location_services));
    }

    @Click(R.id.pbOpen)
    protected void onButtonClick () {
        // The isLoading guard ignores taps during that five-second window.
        if (!pbOpen.isLoading()) {
            pbOpen.showLoader();
            hideLoader();
        }
    }

    /**
     * AndroidAnnotations posts this to the UI thread 5000 ms after the call.
     */
    @UiThread(delay = 5000)
    void hideLoader () {
        pbOpen.hideLoader();
    }
}
