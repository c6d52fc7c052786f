/*
 * Runs one scheduled task on its own thread between two log entries, then releases the wake lock
 * taken by AlarmReceiver.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.os.PowerManager;

final class WakeLockTask implements Runnable {

    final AlarmScheduler scheduler;
    final UpdateTaskFactory.Task task;
    final PowerManager.WakeLock wakeLock;

    WakeLockTask(AlarmScheduler scheduler, UpdateTaskFactory.Task task, PowerManager.WakeLock wakeLock) {
        this.scheduler = scheduler;
        this.task = task;
        this.wakeLock = wakeLock;
    }

    @Override
    public final void run() {
        // The finally releases the lock even if execute throws; in that case the end entry is not
        // written.
        try {
            ExtraLogger.write(task.tag + " start");
            task.execute();
            ExtraLogger.write(task.tag + " end");
        } finally {
            wakeLock.release();
        }
    }

}
