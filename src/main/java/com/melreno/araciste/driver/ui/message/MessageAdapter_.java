/*
 * Subclass of MessageAdapter that keeps the given Context, copies it into the inherited context
 * field, and hands each row selection to the UI thread executor before running the parent's
 * onSelect.
 */
package com.melreno.araciste.driver.ui.message;

import android.content.Context;

import com.melreno.araciste.driver.model.Message;

import org.androidannotations.api.UiThreadExecutor;

public class MessageAdapter_
        extends MessageAdapter
{

    private Context context_;

    private MessageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageAdapter_ getInstance_(Context context) {
        return new MessageAdapter_(context);
    }

    /**
     * Copies the stored Context into the parent's context field, so rebind must go through here to
     * take effect.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onSelect(final Message message, final int position) {
        // Empty task id and zero delay: the parent's selection logic runs on the UI thread without
        // waiting.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MessageAdapter_.super.onSelect(message, position);
            }

        }
        , 0L);
    }

}
