package com.torvonix.android.zdclock.schedule;

import java.util.List;

/**
 * Works out the next times of items and arms the next alarm.
 */
public interface AlarmScheduler<T extends AlarmItem> {
    void rescheduleAll();

    void scheduleAlarms(List<T> items);

    boolean isEnabled(AlarmItem item);
}
