/*
 * Callback with item-and-index notifications for pop and changed, and an item-only push.
 */
package com.melreno.araciste.driver.ui.trip;

public interface SelectListener<V> {
    void pop(V item, int index);
    void push(V item);
    void changed(V item, int index);
}
