/*
 * Wraps a list of notifications under the key data. getData returns an empty immutable list
 * instead of null when none was set.
 */
package com.melreno.araciste.driver.model;

import java.util.Collections;
import java.util.List;

public class Notifications {

    List<Notification> data;

    public List<Notification> getData() {
        return data != null? data : Collections.<Notification>emptyList();
    }
}
