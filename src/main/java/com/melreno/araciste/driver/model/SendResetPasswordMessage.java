/*
 * Write-only body with one field, the email, set through its only setter.
 */
package com.melreno.araciste.driver.model;

/**
 * Body of /Account/SendResetPasswordMessage.
 */
public class SendResetPasswordMessage {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
