/*
 * Write-only holder for a password change: callers set the current password, the new one and its
 * repeat, and no getter reads them back.
 */
package com.melreno.araciste.driver.model;

/**
 * Body of /Account/ChangePassword.
 */
public class ChangePassword {

    private String currentPassword;

    private String password;

    private String confirmPassword;

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
