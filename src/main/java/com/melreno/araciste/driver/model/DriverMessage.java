/*
 * Carries a single message id, set once through the constructor; no getter reads it back.
 */
package com.melreno.araciste.driver.model;

public class DriverMessage {

    private int messageId;

    public DriverMessage(int messageId) {
        this.messageId = messageId;
    }

}
