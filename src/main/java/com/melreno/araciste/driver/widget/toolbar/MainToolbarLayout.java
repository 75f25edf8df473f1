/*
 * Builds the main screen's toolbar in code: each constructor lets the base class set the
 * background first, then inflates the layout into this view, sends both button taps to the base
 * class's left and right click reports and keeps the badge view for later count updates.
 */
package com.melreno.araciste.driver.widget.toolbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

/**
 * Toolbar of the main screen: the menu button on the left, the notification bell with the unread
 * count on the right. A plain view: it inflates its own content.
 */
public class MainToolbarLayout extends BaseToolbarLayout {

    private TextView badgeText;

    public MainToolbarLayout(Context context) {
        super(context);
        init();
    }

    public MainToolbarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainToolbarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's views to the toolbar, so the
        // findViewById calls below search them.
        inflate(getContext(), R.layout.widget_toolbar_main, this);

        ImageButton leftButton = findViewById(R.id.widget_toolbar_left_button);
        ImageButton rightButton = findViewById(R.id.widget_toolbar_right_button);
        TextView titleText = findViewById(R.id.widget_toolbar_title);
        badgeText = findViewById(R.id.widget_toolbar_badge);

        setIcon(leftButton, R.drawable.widget_ic_menu);
        setIcon(rightButton, R.drawable.widget_ic_notifications);
        // The title is the application's label from the manifest, not a fixed string.
        titleText.setText(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether a listener took the tap is ignored; with no listener set, the tap does
                // nothing.
                performLeftButtonClick();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performRightButtonClick();
            }
        });
    }

    /**
     * Shows the unread count on the bell; the badge hides at 0.
     */
    public void setNotificationCount(int count) {
        // Example: 7 shows "7" and 150 is capped to "99+"; zero and negative counts both hide the
        // badge.
        if (count > 0) {
            badgeText.setText(count > 99 ? "99+" : String.valueOf(count));
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeText.setVisibility(View.GONE);
        }
    }
}
