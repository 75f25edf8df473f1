/*
 * Tab header for one TripWindow. It sets the title to the active-trips or past-trips string and,
 * for the ACTIVE window only, shows a count badge. The badge animates in when the count becomes
 * positive and animates out when it drops back to zero. Any other window keeps the badge GONE.
 * afterViews must have run before setBadgeValue is called, because updateUI touches badgeView.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.TripWindow;
import com.melreno.araciste.driver.multilanguage.MultiLanguageTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.main_tab)
public class MainTab extends FrameLayout {

    @ViewById
    TextView badgeView;

    @ViewById
    MultiLanguageTextView titleText;

    /**
     * The last count passed to setBadgeValue; it starts at 0.
     */
    private int badgeValue;
    private TripWindow tripWindow;

    public MainTab(@NonNull Context context, TripWindow tripWindow) {
        super(context);
        this.tripWindow = tripWindow;
    }

    public TripWindow getTripWindow() {
        return tripWindow;
    }

    @AfterViews
    void afterViews(){
        titleText.setText(tripWindow == TripWindow.ACTIVE ? R.string.active_trips : R.string.past_trips);
        updateUI();
    }

    private boolean shouldShowBadge() {
        return tripWindow == TripWindow.ACTIVE;
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    public void setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        updateUI();
    }

    private void updateUI(){
        if(shouldShowBadge()) {
            // The text is updated even when the value is 0, so the badge fades out showing "0".
            badgeView.setText(badgeValue + "");
            animateBadge();
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    private void animateBadge() {
        // The badge's current visibility stands in for the previous value. A value of 3 while GONE
        // animates in. A value of 5 while VISIBLE only changes the text. A value of 0 while
        // VISIBLE animates out. A value of 0 while GONE does nothing.
        if (badgeView.getVisibility() == VISIBLE && badgeValue == 0) {
            // Value turned 0 after any value -> Animate Out
            badgeView.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // GONE is set only when the animation ends so the fade-out is visible. Alpha
                    // and scale are left at 0, which is why the animate-in branch restores them to
                    // 1.
                    badgeView.setVisibility(GONE);
                }
            }).start();
        } else if (badgeView.getVisibility() != VISIBLE && badgeValue > 0) {
            // Value turned >0 after 0 -> Animate In
            badgeView.setVisibility(VISIBLE);
            badgeView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }
}
