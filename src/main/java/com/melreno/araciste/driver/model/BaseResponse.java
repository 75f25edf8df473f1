package com.melreno.araciste.driver.model;

/**
 * Reply of the account actions, carrying a message for the user.
 */
public class BaseResponse {

    private String description;

    public String getDescription() {
        return description;
    }
}
