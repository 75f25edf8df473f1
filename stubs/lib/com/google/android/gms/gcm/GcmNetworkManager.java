// Stand-in for GCM's GcmNetworkManager: keeps the scheduled tasks by tag for the host to run (there is
// no Google Play services scheduler here). A host runs one by starting its service with
// GcmTaskService.SERVICE_ACTION_EXECUTE_TASK and the tag (see GcmTaskService).
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private static GcmNetworkManager instance;

    private final Map<String, Task> tasks = new LinkedHashMap<>();

    private GcmNetworkManager() {
    }

    /**
     * One manager for the application.
     */
    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null)
            instance = new GcmNetworkManager();
        return instance;
    }

    /**
     * Keeps the task under its tag. A scheduled task with the same tag is replaced only when the
     * new one says setUpdateCurrent(true).
     */
    public synchronized void schedule(Task task) {
        if (tasks.containsKey(task.getTag()) && !task.isUpdateCurrent())
            return;
        tasks.put(task.getTag(), task);
    }

    /**
     * The task scheduled under the tag, or null.
     */
    public synchronized Task getScheduledTask(String tag) {
        return tasks.get(tag);
    }
}
