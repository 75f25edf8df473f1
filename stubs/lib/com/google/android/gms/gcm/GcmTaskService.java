// Stand-in for GCM's GcmTaskService: a Service that runs a task named in its start intent
// (SERVICE_ACTION_EXECUTE_TASK, extra "tag") through onRunTask on a worker thread, then stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final String EXTRA_TAG = "tag";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        final TaskParams params = new TaskParams(intent.getStringExtra(EXTRA_TAG));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result is dropped here, whereas the real service reports it to the
                    // scheduler, which retries on RESULT_RESCHEDULE.
                    onRunTask(params);
                } finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf(startId);
                        }
                    });
                }
            }
        }, "GcmTaskService-" + params.getTag()).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
