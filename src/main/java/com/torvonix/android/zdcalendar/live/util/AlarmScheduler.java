/*
 * Keeps one scheduler per process that turns each task into a tag-specific broadcast action, a
 * receiver registered at runtime on the application context, and an RTC_WAKEUP alarm firing that
 * action. When the alarm fires, the matching AlarmReceiver runs the task. Because the receiver is
 * registered at runtime, delivery reaches it only while this process holds the registration.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

public final class AlarmScheduler {
    private AlarmManager alarmManager;
    Context context;
    private static AlarmScheduler instance = null;
    /**
     * Holds at most one receiver per tag, because schedule replaces the entry each time.
     */
    private final Map<String, AlarmReceiver> receivers = new HashMap<String, AlarmReceiver>();

    private AlarmScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
    }
    public static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context.getApplicationContext());
        }
        return instance;
    }

    private static String actionFor(String tag) {
        return "com.torvonix.android.zdclock.ACTION_ALARM_MANAGER_" + tag;
    }

    /**
     * Registers a receiver for the task's action, replacing any receiver registered earlier for
     * the same tag.
     */
    public final void schedule(UpdateTaskFactory.Task task) {
        // Unregistering the old receiver first stops one tag from running its task twice per
        // alarm.
        AlarmReceiver previous = receivers.remove(task.tag);
        if (previous != null) {
            context.unregisterReceiver(previous);
        }
        AlarmReceiver receiver = new AlarmReceiver(this, task);
        context.registerReceiver(receiver, new IntentFilter(actionFor(task.tag)));
        receivers.put(task.tag, receiver);

        String action = actionFor(task.tag);
        Intent intent = new Intent(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The PendingIntent matches any earlier one for the same action, so this cancels the tag's
        // previous alarm before the new one is set.
        alarmManager.cancel(pendingIntent);
        // A non-negative interval repeats: the default 4 hours gives about 14,400,000 ms between
        // inexact firings after triggerAtMillis. A negative interval fires once.
        if (task.intervalMillis >= 0) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, task.triggerAtMillis, task.intervalMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, task.triggerAtMillis, pendingIntent);
        }
    }
}
