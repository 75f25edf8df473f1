/*
 * Row view for one notification. bind fills the title, a three-line description and the date, then
 * colors the row by its read state. bind also installs a click handler that forwards to the
 * listener set through setNotificationItemClickListener, so that setter must run before the user
 * taps. On a tap of an unread item the handler marks the model read, rebinds to switch to the read
 * colors, and asks the main activity to reload user info.
 */
package com.melreno.araciste.driver.ui.notification;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.Notification;
import com.melreno.araciste.driver.multilanguage.MultiLanguageTextView;
import com.melreno.araciste.driver.ui.MainActivity;
import com.melreno.araciste.driver.widget.DateTimeLayout_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.notification_item)
public class NotificationItemView extends LinearLayout {

    @ViewById(R.id.mltvNotificationTitle)
    MultiLanguageTextView mltvNotificationTitle;

    @ViewById(R.id.mltvNotificationDescription)
    MultiLanguageTextView mltvNotificationDescription;

    @ViewById(R.id.dateTimeLayout)
    DateTimeLayout_ dateTimeLayout;

    @ViewById(R.id.vLine)
    View vLine;

    @ViewById(R.id.ivArrow)
    ImageView ivArrow;

    private NotificationItemClickListener notificationItemClickListener;

    public NotificationItemView(Context context) {
        super(context);
    }

    public void bind(final Notification notification, final int position) {
        mltvNotificationTitle.setText(notification.getSubject());

        // Message, type and content type each go on their own line; a null field is printed as the
        // text "null" by string concatenation.
        mltvNotificationDescription.setText(notification.getMessage() + "\n" +
                                            notification.getType() + "\n" +
                                            notification.getContentType() );

        dateTimeLayout.setDateTime(notification.getDate());

        // Read rows use a read background, grey line and grey arrow; unread rows use white, a
        // green line and a green arrow.
        if (notification.isRead()) {
            setBackgroundResource(R.color.notificationIsReadBg);
            vLine.setBackgroundResource(R.color.notificationLineGray);
            // SRC_IN keeps the arrow's shape and replaces its color with the tint.
            ivArrow.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.notificationArrowGray), PorterDuff.Mode.SRC_IN));
        } else {
            setBackgroundResource(R.color.white);
            vLine.setBackgroundResource(R.color.notificationLineGreen);
            ivArrow.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.notificationArrowGreen), PorterDuff.Mode.SRC_IN));
        }

        // Replaced on every bind and capturing the current notification and position, so a
        // recycled row always reports the item it shows now.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notificationItemClickListener != null) {
                    notificationItemClickListener.notificationItemClick(notification, position);

                    // The listener runs first and sees the notification still unread; the read
                    // flag is then set only on this local model object, and the rebind redraws the
                    // row with the read colors.
                    if (!notification.isRead()) {
                        notification.setRead(true);
                        bind(notification, position);

                        MainActivity.getActivity().getUserInfo();
                    }
                } else {
                    // Thrown on a tap when no listener was set before the row was bound.
                    throw new IllegalStateException("MUST BE IMPLEMENTED NotificationItemClickListener");
                }
            }
        });
    }

    /*==== set up the item on click listener ====*/
    public void setNotificationItemClickListener(NotificationItemClickListener notificationItemClickListener){
        this.notificationItemClickListener = notificationItemClickListener;
    }

    /**
     * Implemented by the screen that hosts the list; it receives the tapped notification and the
     * position it was bound at.
     */
    public interface NotificationItemClickListener {
        void notificationItemClick(Notification notification, int position);
    }

}
