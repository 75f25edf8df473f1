/*
 * Extends TextValuePairs with a selection flag that starts false. Being transient, the flag is
 * skipped by Gson and Java serialization.
 */
package com.melreno.araciste.driver.model;

public class Message extends TextValuePairs {
    private transient boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
