/*
 * Creates the periodic update task and defines the base task that AlarmScheduler schedules by tag
 * and WakeLockTask runs on a worker thread.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.app.AlarmManager;
import android.content.Context;

import com.torvonix.android.zdclock.logic.AdvertLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

public final class UpdateTaskFactory {

    public static UpdateTaskFactory.Task create(Context context) {
        // The first run comes one second from now.
        long triggerAtMillis = System.currentTimeMillis() + 1000;
        AdvertLogic logic = LogicFactory.getAdvertLogic(context);
        return new UpdateTipsTask(triggerAtMillis, "TAG_UPDATE", context, logic);
    }

    public static abstract class Task {
        public long intervalMillis;
        public long triggerAtMillis;
        public String tag;

        public Task(long triggerAtMillis, String tag) {
            this.triggerAtMillis = triggerAtMillis;
            // Every task defaults to repeating every 4 hours, which is 14,400,000 ms; a negative
            // interval makes AlarmScheduler fire once instead.
            this.intervalMillis = 4 * AlarmManager.INTERVAL_HOUR;
            this.tag = tag;
        }

        abstract void execute();
    }
}
