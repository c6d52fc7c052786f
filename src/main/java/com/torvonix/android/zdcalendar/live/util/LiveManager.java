package com.torvonix.android.zdcalendar.live.util;

import android.content.Context;

/**
 * Arms the repeating subscription update check (UpdateTaskFactory's task through AlarmScheduler).
 */
public final class LiveManager {

    private LiveManager() {
    }

    public static void refresh(Context context) {
        AlarmScheduler.getInstance(context).schedule(UpdateTaskFactory.create(context));
    }
}
