/* Stand-in for React Native's Android library (see README): React Native runs only with its own native libraries. */
package com.facebook.react;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;

/** Starts the JS task that getTaskConfig gives for each start intent. There is no JS engine: it is logged. */
public abstract class HeadlessJsTaskService extends Service {
    private static PowerManager.WakeLock wakeLock;

    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig != null) {
            startTask(taskConfig);
        }
        // Always START_NOT_STICKY here; React Native returns START_REDELIVER_INTENT when a task
        // config was given.
        return START_NOT_STICKY;
    }

    protected void startTask(HeadlessJsTaskConfig taskConfig) {
        acquireWakeLockNow(this);
        Log.i("HeadlessJsTaskService", "Starting task " + taskConfig.getTaskKey() + " with " + taskConfig.getData());
    }

    public static void acquireWakeLockNow(Context context) {
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadlessJsTaskService.class.getCanonicalName());
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
