/*
 * Static helpers for clock timing: the next trigger time, a readable interval for a clock,
 * conversion between comma-separated strings and lists of longs, sorting of loop times, and
 * assigning a uid to a clock without one.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.util.IdUtil;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.android.zdclock.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClockTimeUtils {

    public static long getNextTriggerTime(AlarmItem item) {
        long curr = System.currentTimeMillis();
        // Trigger time is alarm time minus delay, clamped to now. Example: alarm 10000, delay 3000
        // gives 7000, or the current time if that is already 8000.
        long triggerTime = item.getAlarmTime() - item.getDelay();
        if (triggerTime <= curr) {
            return curr;
        }
        return triggerTime;
    }

    public static String formatClockTime(Context context, Clock clock) {
        long ut = 0;
        if (clock != null) {
            List<Long> times = clock.getLoopTimes();
            if (times == null || times.isEmpty()) {
                // Without loop times, the interval is alarm time minus creation time; otherwise
                // the first loop time, in seconds, is scaled to milliseconds. A null clock formats
                // 0.
                ut = clock.getAlarmTime() - clock.getCreatedTime();
            } else {
                ut = times.get(0) * 1000L;
            }
        }
        return TimeFormatUtils.formatDurationLimited(context, ut, -1);
    }

    public static List<Long> parseTimeList(final String time) {
        if (time == null || time.equals("")) {
            return null;
        }
        // Example: "30,60" gives [30, 60]. Null or "" gives null, and any non-numeric piece,
        // including an empty one from "30,,60", makes Long.valueOf throw NumberFormatException.
        final String[] times = time.split(",");
        final List<Long> timesList = new ArrayList<Long>(times.length);
        for (final String t : times) {
            timesList.add(Long.valueOf(t));
        }
        return timesList;
    }

    public static void sortTimes(List<Long> times) {
        if (null == times) {
            return;
        }
        Collections.sort(times);
    }


    public static void sortClockTimes(Clock clock) {
        // Types 15 and 14 keep their loop times in the stored order.
        if (clock.getType() == 15
                || clock.getType() == 14) {
            return;
        }
        sortTimes(clock.getLoopTimes());
    }

    /**
     * Inverse of parseTimeList: [30, 60] gives "30,60"; null and an empty list both give "".
     */
    public static String joinTimes(List<Long> times) {
        if (null == times) {
            return "";
        }
        StringBuilder tsb = new StringBuilder();
        boolean dot = true;
        for (Long t : times) {
            if (dot) {
                dot = false;
            } else {
                tsb.append(",");
            }
            tsb.append(t);
        }
        return tsb.toString();
    }

    public static void ensureClockUid(Clock clock) {
        if (!StringUtils.isNotEmpty(clock.getUuid())) {
            clock.setUuid(IdUtil.generateIdWithSuffix());
        }
    }
}
