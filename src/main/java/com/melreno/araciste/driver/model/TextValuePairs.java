package com.melreno.araciste.driver.model;

import org.parceler.Parcel;

/**
 * A display text and the id the server knows it by. Fields stay package-visible so the Parcelable
 * wrapper can read them directly.
 */
@Parcel
public class TextValuePairs {

    String text;

    int value;

    public TextValuePairs() {
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }
}
