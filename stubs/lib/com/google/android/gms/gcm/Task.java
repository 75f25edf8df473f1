// Stand-in for GCM's Task: a unit of work for a GcmTaskService, named by its tag.
package com.google.android.gms.gcm;

public abstract class Task {

    public static final int NETWORK_STATE_ANY = 2;

    private final String tag;
    private final String serviceName;
    private final boolean persisted;
    private final boolean updateCurrent;

    Task(String tag, String serviceName, boolean persisted, boolean updateCurrent) {
        if (tag == null)
            throw new IllegalArgumentException("Must provide a tag");
        if (serviceName == null)
            throw new IllegalArgumentException("Must provide a service");
        this.tag = tag;
        this.serviceName = serviceName;
        this.persisted = persisted;
        this.updateCurrent = updateCurrent;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Class name of the GcmTaskService that runs the task.
     */
    public String getServiceName() {
        return serviceName;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }
}
