// Stand-in for GCM's PeriodicTask: a Task to run every period (in seconds).
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    private final long period;

    private PeriodicTask(Builder builder) {
        super(builder.tag, builder.serviceName, builder.persisted, builder.updateCurrent);
        if (builder.period <= 0)
            throw new IllegalArgumentException("Must provide a positive period");
        this.period = builder.period;
    }

    /**
     * Seconds between two runs.
     */
    public long getPeriod() {
        return period;
    }

    public static class Builder {

        private long period = -1;
        private String tag;
        private String serviceName;
        private boolean persisted;
        private boolean updateCurrent;

        public Builder() {
        }

        public Builder setPeriod(long periodInSeconds) {
            this.period = periodInSeconds;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        /**
         * Ignored in this stub; the real builder keeps the network requirement for the scheduler.
         */
        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        /**
         * Also ignored here, whereas the real builder records the charging requirement.
         */
        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        /**
         * True: a new task replaces a scheduled one with the same tag; false: the scheduled one stays.
         */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
