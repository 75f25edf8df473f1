/*
 * Side menu that shows the stored user's name, formatted phone number, profile picture and app
 * version, and passes taps on its profile, FAQ, logout and call controls to one
 * LeftMenuClickListener. The generated LeftMenu_ subclass inflates the layout, binds the annotated
 * fields and calls updateUI once they are set. A host must call setListener before any of those
 * controls can be tapped, because getListener throws while no listener is set.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.helper.DeviceHelper;
import com.melreno.araciste.driver.helper.Helper;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.model.User;
import com.melreno.araciste.driver.widget.imageview.ProfileImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.left_menu)
public class LeftMenu extends LinearLayout {

    /**
     * Set only through setListener; getListener refuses to hand it out while it is null.
     */
    private LeftMenuClickListener listener;

    public LeftMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeftMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public LeftMenuClickListener getListener() {
        // Failing here makes a tap that happens before setListener stop with a clear
        // IllegalStateException instead of a NullPointerException deeper in the click path.
        if (listener == null) throw new IllegalStateException("You should add LeftMenuClickListener.");
        return listener;
    }

    public void setListener(LeftMenuClickListener listener) {
        this.listener = listener;
    }

    @ViewById
    ProfileImageView profileImage;

    @ViewById
    TextView nameText;

    @ViewById
    TextView phoneText;

    @ViewById
    TextView versionText;

    @AfterViews
    public void updateUI() {
        // The user is read from UserStorage on every run, so calling updateUI again after the
        // stored user changes refreshes all four views.
        User user = UserStorage.getInstance().getUser();
        nameText.setText(user.getFullName());
        phoneText.setText(Helper.formatPhoneNumber(user.getPhoneNumber()));
        profileImage.loadImage(user.getPicturePath());
        versionText.setText("v" + DeviceHelper.getVersionName());
    }

    /**
     * profileLayout and profileButton share the onProfileClick case, so tapping either one has the
     * same effect; a view id with no matching case is ignored.
     */
    @Click({R.id.profileLayout, R.id.profileButton, R.id.faqButton, R.id.logoutButton, R.id.callButton})
    void onLeftMenuClick(View v){
        switch (v.getId()) {
            case R.id.profileLayout:
            case R.id.profileButton:
                getListener().onProfileClick();
                break;
            case R.id.faqButton:
                getListener().onFaqClick();
                break;
            case R.id.logoutButton:
                getListener().onLogoutClick();
                break;
            case R.id.callButton:
                getListener().onCallClick();
                break;
        }
    }

    public interface LeftMenuClickListener{
        void onProfileClick();
        void onFaqClick();
        void onLogoutClick();
        void onCallClick();
    }

}
