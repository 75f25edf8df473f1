/*
 * Callback a message row uses to report a tap and its position.
 */
package com.melreno.araciste.driver.ui.message;

import com.melreno.araciste.driver.model.Message;

public interface  SelectListener {
    public void onSelect(Message message, int position);
}
