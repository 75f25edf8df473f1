/*
 * Concrete LeftMenu that inflates R.layout.left_menu into itself, finds the annotated child views
 * and wires their clicks. Each constructor registers the instance as the listener of its own
 * notifier. onFinishInflate then inflates the layout once and fires that notifier, which runs
 * onViewChanged: it assigns the fields, attaches click handlers that route to onLeftMenuClick and
 * finally calls updateUI. Views created in code go through build, which constructs the menu and
 * calls onFinishInflate immediately. For a menu declared in XML, the framework makes that call
 * after inflation.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.widget.imageview.ProfileImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LeftMenu_
    extends LeftMenu
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if onFinishInflate is called more than once, for example
     * directly by build and then again by the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listener registered in init_ and is fired exactly once, right after the layout has
     * been inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeftMenu_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LeftMenu_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * For menus created in code: calling onFinishInflate here does the inflation and view binding
     * that the framework would otherwise trigger for XML-declared views.
     */
    public static LeftMenu build(Context context, AttributeSet attrs) {
        LeftMenu_ instance = new LeftMenu_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.left_menu, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on every call, so LinearLayout's own handling is
        // not skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener is static and attaches the listener to whichever notifier
        // is current. So this code swaps in the instance's notifier, registers, and then restores
        // the previous notifier so that other views being built are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the assignment target chooses T, so an id that points to a view
        // of a different type fails with a ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    public static LeftMenu build(Context context, AttributeSet attrs, int defStyleAttr) {
        LeftMenu_ instance = new LeftMenu_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameText = hasViews.internalFindViewById(R.id.nameText);
        phoneText = hasViews.internalFindViewById(R.id.phoneText);
        versionText = hasViews.internalFindViewById(R.id.versionText);
        profileImage = hasViews.internalFindViewById(R.id.profileImage);
        View view_profileLayout = hasViews.internalFindViewById(R.id.profileLayout);
        View view_profileButton = hasViews.internalFindViewById(R.id.profileButton);
        View view_faqButton = hasViews.internalFindViewById(R.id.faqButton);
        View view_logoutButton = hasViews.internalFindViewById(R.id.logoutButton);
        View view_callButton = hasViews.internalFindViewById(R.id.callButton);
        // Each control gets a handler only if its id was found in the layout; a missing view
        // simply has no click handling.
        if (view_profileLayout!= null) {
            view_profileLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeftMenu_.this.onLeftMenuClick(view);
                }

            });
        }
        if (view_profileButton!= null) {
            view_profileButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeftMenu_.this.onLeftMenuClick(view);
                }

            });
        }
        if (view_faqButton!= null) {
            view_faqButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeftMenu_.this.onLeftMenuClick(view);
                }

            });
        }
        if (view_logoutButton!= null) {
            view_logoutButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeftMenu_.this.onLeftMenuClick(view);
                }

            });
        }
        if (view_callButton!= null) {
            view_callButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LeftMenu_.this.onLeftMenuClick(view);
                }

            });
        }
        // Runs last because updateUI dereferences nameText, phoneText, profileImage and
        // versionText, which are only assigned by the lines above.
        updateUI();
    }

}
