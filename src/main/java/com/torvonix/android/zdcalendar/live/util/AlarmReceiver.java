/*
 * Receives the alarm broadcast for one scheduled task and hands the work to a new thread, holding
 * a wake lock that WakeLockTask releases when the task ends.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.torvonix.android.common.utils.WakeLockHelper;

final class AlarmReceiver extends BroadcastReceiver {
    final AlarmScheduler scheduler;
    final UpdateTaskFactory.Task task;

    AlarmReceiver(AlarmScheduler scheduler, UpdateTaskFactory.Task task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        PowerManager.WakeLock wakeLock = WakeLockHelper.newWakeLock(scheduler.context);
        // The lock is acquired before the thread starts so the device stays awake after onReceive
        // returns; releasing it is WakeLockTask's job.
        wakeLock.acquire();
        new Thread(new WakeLockTask(scheduler, task, wakeLock)).start();
    }
}
