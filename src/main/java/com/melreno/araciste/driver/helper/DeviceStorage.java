/*
 * Keeps the last recommended app version and the time it was recommended, persisted with Paper
 * under the class's simple name. getInstance loads the stored copy once and caches it, or falls
 * back to an empty instance. The setters chain and change only memory until save writes the object
 * and makes it the cached instance. delete removes the stored copy and resets the cache to an
 * empty instance.
 */
package com.melreno.araciste.driver.helper;

import io.paperdb.Paper;

public class DeviceStorage {

    private static final String KEY = DeviceStorage.class.getSimpleName();

    private static DeviceStorage deviceStorage;

    private String lastRecommendedVersion;
    private long lastRecommendedTime;

    public String getLastRecommendedVersion() {
        return lastRecommendedVersion;
    }

    public DeviceStorage setLastRecommendedVersion(String lastRecommendedVersion) {
        this.lastRecommendedVersion = lastRecommendedVersion;
        return this;
    }

    public long getLastRecommendedTime() {
        return lastRecommendedTime;
    }

    public DeviceStorage setLastRecommendedTime(long lastRecommendedTime) {
        this.lastRecommendedTime = lastRecommendedTime;
        return this;
    }

    public static DeviceStorage getInstance() {

        if (deviceStorage == null) {
            deviceStorage = load();
        }

        if (deviceStorage == null) {
            deviceStorage = new DeviceStorage();
        }

        return deviceStorage;

    }

    private static DeviceStorage load() {
        return Paper.book().read(KEY);
    }

    public void save() {

        deviceStorage = this;

        Paper.book().write(KEY, this);

    }

    public void delete() {
        Paper.book().delete(KEY);
        deviceStorage = new DeviceStorage();
    }

}
