/*
 * Extends Form with a status that Gson writes under the status key. description and type are
 * transient, so Gson skips them, and nothing in this class sets them. getModel returns this same
 * object.
 */
package com.melreno.araciste.driver.model;

import com.google.gson.annotations.SerializedName;

public class OrderStartStop extends Form {
    @SerializedName("status")
    private String status;

    transient String description;
    transient String type;

    public OrderStartStop(String status) {
        this.status = status;
    }

    public OrderStartStop() {
    }

    public void setModelStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public OrderStartStop getModel(){
        return this;
    }

    public String getType() {
        return type;
    }
}
