/*
 * Blocks the app with a notice that location services are off, and sends the user to the system
 * location settings when the button is tapped. Back presses are swallowed, so the screen stays
 * until something else closes it. While it exists, a static field holds the instance; the field is
 * set on each resume and cleared on destroy, so other code can reach the screen through
 * getActivity. The button's loader stays on for one second after the settings screen is launched.
 */
package com.melreno.araciste.driver.ui.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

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
public class LocationServicesDisabledActivity extends BaseActivity {

    /**
     * Public and static; nothing in this class writes it.
     */
    public static boolean isForeground = false;

    public static Activity getActivity () {
        return activity;
    }
    /**
     * Set in onResume and cleared in onDestroy, so it stays set while the activity is paused.
     * getActivity returns null only before the first resume or after destroy.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;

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

    @Override
    protected void onResume() {
        super.onResume();
        LocationServicesDisabledActivity.activity = this;
    }

    @Override
    protected void onDestroy() {
        LocationServicesDisabledActivity.activity = null;
        super.onDestroy();
    }

    @AfterViews
    protected void afterViews () {
        mltvTitle.setText(getString(R.string.title_open_location_services));
        mltvDescription.setText(getString(R.string.desc_open_location_services));
        pbOpen.setText(getString(R.string.title_btn_open_location_services));
    }

    @Click(R.id.pbOpen)
    protected void onButtonClick () {
        if (!pbOpen.isLoading()) {
            pbOpen.showLoader();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // startActivity returns at once, so hideLoader is scheduled while the settings screen
            // is opening.
            startActivity(intent);
            hideLoader();
        }
    }

    @UiThread(delay = 1000)
    void hideLoader () {
        pbOpen.hideLoader();
    }
}
