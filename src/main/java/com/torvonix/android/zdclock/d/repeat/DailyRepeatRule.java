/*
 * Daily repetition at one or more clock times. Each loop time is a millisecond offset from local
 * midnight, and the list is read as ascending: the last entry is taken as the day's latest slot
 * and the first as its earliest. getNextTime finds the midnight of the day that holds the
 * reference and returns the first slot after the reference, using the next day's first slot when
 * that day's slots have all passed. getUnit yields the hour that addOccurrence stores as the only
 * loop time.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;

import java.util.Calendar;
import java.util.List;

public final class DailyRepeatRule extends BaseRepeatRule {
    @Override
    public final String describe(Context context, AlarmItem alarmItem) {
        // 以逗号连接各个闹钟时间
        StringBuilder clockList = new StringBuilder();
        boolean first = true;
        for (Long loopTime : alarmItem.getLoopTimes()) {
            if (first) {
                first = false;
            } else {
                clockList.append(", ");
            }
            clockList.append(TimeUtils.formatClockTime(loopTime.longValue()));
        }
        return context.getString(AppConstants.StringRes.daily_at_times,
                clockList.toString());
    }

    /**
     * Used by BaseAlarmScheduler.addOccurrence, which replaces the loop times with this single
     * value.
     */
    @Override
    public final Long getUnit(AlarmItem alarmItem) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmItem.getAlarmTime());
        return (long) calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Example: the reference is 09:30 and the loop times are 08:00 and 12:00 (28,800,000 and
     * 43,200,000 ms). baseTime is that day's midnight, and 12:00 is after 09:30, so the result is
     * 12:00 the same day. With a reference of 13:00, no slot is left that day, so the result is
     * 08:00 the next day.
     */
    @Override
    public final long getNextTime(AlarmItem alarmItem)
            throws InvalidLoopGapException {
        if (alarmItem == null) {
            return 0;
        }
        List<Long> loopTimes = alarmItem.getLoopTimes();
        requireNonEmpty(loopTimes);
        long referenceTime = alarmItem.getReferenceTime();
        Calendar calendar = Calendar.getInstance();
        // The search starts from the later of the reference and the alarm time, so no slot is
        // returned before the alarm's own day.
        calendar
                .setTimeInMillis(referenceTime > alarmItem.getAlarmTime() ? referenceTime
                        : alarmItem.getAlarmTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.clear(Calendar.MILLISECOND);

        // 计算基于当前时间最接近的下一个闹钟
        long nextTime = 0;
        long baseTime = 0;
        // nextTime starts at 0, so the loop runs at least once. It stops with baseTime at the
        // midnight that starts the reference's day, or at the alarm day's midnight if that is
        // later, and with nextTime one day on.
        while (nextTime < referenceTime) {
            baseTime = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            nextTime = calendar.getTimeInMillis();
        }

        // If even the day's latest slot is not after the reference, the loop below could find
        // nothing. The else branch then takes the first slot of the following day.
        long lastTime = loopTimes.get(loopTimes.size() - 1);
        if (lastTime + baseTime > referenceTime) {
            for (long loopTime : loopTimes) {
                long alarmTime = loopTime + baseTime;
                if (alarmTime > referenceTime) {
                    return alarmTime;
                }
            }
        } else {
            return (loopTimes.get(0) + nextTime);
        }
        return 0;
    }

}
