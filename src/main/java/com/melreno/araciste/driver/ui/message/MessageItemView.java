/*
 * Row view for one preset message. bind stores the message, listener and position, shows the text
 * and copies the model's selected flag onto the TextView. A tap flips the TextView's selected
 * state, recolors the row and reports the message and position to the listener. Selection is
 * tracked on the view; the Message itself is not changed here.
 */
package com.melreno.araciste.driver.ui.message;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.Message;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.message_item_view)
public class MessageItemView extends LinearLayout {

    @ViewById
    TextView tvMessage;
    private Message message;
    private SelectListener selectListener;
    private int position;

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void bind(Message message, SelectListener selectListener, int position) {
        this.selectListener = selectListener;
        this.message = message;
        this.position = position;
        tvMessage.setText(message.getText());
        tvMessage.setSelected(message.isSelected());

        updateItemColor();
    }

    @Click(R.id.tvMessage)
    protected void onMessageClick() {
        // Only the view's flag flips; the listener must update the model, or the next bind
        // restores the old state from message.isSelected().
        tvMessage.setSelected(!tvMessage.isSelected());
        updateItemColor();
        // bind must run before any tap, because selectListener is null until then.
        selectListener.onSelect(message, position);
    }

    /**
     * Selected rows get white text on greyPurple; unselected rows use the reverse colors.
     */
    private void updateItemColor(){
        if(tvMessage.isSelected()){
            tvMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tvMessage.setBackgroundResource(R.color.greyPurple);
        }else{
            tvMessage.setBackgroundResource(R.color.white);
            tvMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.greyPurple));
        }
    }
}
