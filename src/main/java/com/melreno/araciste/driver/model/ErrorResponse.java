package com.melreno.araciste.driver.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an unsuccessful response. The API sends "description"; the token endpoint sends
 * "error" and "error_description".
 */
public class ErrorResponse {

    private String error;

    @SerializedName(value = "description", alternate = {"error_description"})
    private String description;

    public ErrorResponse() {
    }

    public ErrorResponse(String description) {
        this.description = description;
    }

    /**
     * Falls back to the error code when there is no description.
     */
    public String getDescription() {
        return description != null ? description : error;
    }
}
