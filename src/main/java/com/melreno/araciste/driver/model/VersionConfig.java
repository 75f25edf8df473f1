/*
 * Gson deserialization target for a version-check response, read through getters only; there are
 * no setters, so Gson fills the fields by reflection, matching JSON keys to field names unless
 * @SerializedName gives another key.
 */
package com.melreno.araciste.driver.model;

import com.google.gson.annotations.SerializedName;

public class VersionConfig {

    /**
     * Gson reads this field from the key written in the annotation, not from the field name.
     */
    @SerializedName("latestTranlationsVersion")
    private String latestTranslationsVersion;

    private String latestVersion;

    private String latestVersionNotes;

    private String storeUrl;

    private Type type;

    public String getLatestTranslationsVersion() {
        return latestTranslationsVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getLatestVersionNotes() {
        return latestVersionNotes;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        /**
         * Each constant is matched against the capitalised JSON string in its annotation rather
         * than its own upper-case name.
         */
        @SerializedName("None")
        NONE,

        @SerializedName("Recommended")
        RECOMMENDED,

        @SerializedName("Forced")
        FORCED;
    }
}
