/*
 * Two-value enum whose constants Gson reads and writes as Active and Past.
 */
package com.melreno.araciste.driver.model;

import com.google.gson.annotations.SerializedName;

public enum TripWindow {
    @SerializedName("Active")
    ACTIVE,
    @SerializedName("Past")
    PAST;

}
