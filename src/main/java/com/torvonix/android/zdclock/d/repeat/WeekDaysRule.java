/*
 * Repeats an alarm on chosen days of the week, stored in getLoopTimes as Calendar DAY_OF_WEEK
 * values (1 Sunday through 7 Saturday). getNextTime checks whether a listed day is still ahead in
 * the reference week and moves forward whole days to it. Otherwise it goes to the first listed day
 * of the next week, then sets the alarm's hour and minute. describe names a Monday-to-Friday list
 * and any seven-day list with fixed strings. Otherwise it joins the weekday names, putting Sunday
 * last when the week starts on Monday.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class WeekDaysRule extends BaseRepeatRule {

    @Override
    public String describe(Context context, AlarmItem alarm) {
        List<Long> days = alarm.getLoopTimes();

        StringBuilder builder = new StringBuilder();
        // A five-item list starting at 2 (Monday) and ending at 6 (Friday) gets the workdays text;
        // any seven-item list gets the every-day text.
        if (days.size() == 5 && days.get(0) == 2L && days.get(4) == 6L) {
            builder.append(context.getString(AppConstants.StringRes.workdays));
        } else if (days.size() == 7) {
            builder.append(context.getString(AppConstants.StringRes.everyDay));
        } else {
            // The cast needs the list to be an ArrayList. clone gives a shallow copy, so
            // reordering leaves the alarm's own list alone.
            ArrayList<Long> dayList = (ArrayList<Long>) days;
            ArrayList<Long> sortedDays;
            if (dayList == null) {
                sortedDays = null;
            } else {
                sortedDays = (ArrayList<Long>) dayList.clone();
                // 一周从周一开始时，把周日移到最后
                if (AppPreferences.getInstance(context).isMondayFirst()) {
                    // Only a list whose first value is 1 (Sunday) changes: [1, 3, 5] becomes [3,
                    // 5, 1]. Long.valueOf makes remove drop that object rather than the element at
                    // index 1.
                    long first = sortedDays.get(0);
                    if (first == 1L) {
                        sortedDays.remove(Long.valueOf(first));
                        sortedDays.add(Long.valueOf(first));
                    }
                }
            }

            boolean isFirst = true;
            for (Long day : sortedDays) {
                if (!isFirst) {
                    builder.append(", ");
                } else {
                    isFirst = false;
                }
                builder.append(TimeUtils.getWeekdayName(context, day.intValue()));
            }
            // The joined names are wrapped in the weekly format string before the time is
            // appended.
            builder = new StringBuilder(context.getString(AppConstants.StringRes.weeklyFormat, builder.toString()));
        }

        appendTime(builder, alarm.getAlarmTime());
        return builder.toString();
    }

    @Override
    public Long getUnit(AlarmItem alarm) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(alarm.getAlarmTime());
        // The unit is the alarm time's own weekday, not one of the listed days.
        return (long) cal.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public long getNextTime(AlarmItem alarm) throws InvalidLoopGapException {
        if (alarm == null) {
            return 0;
        }

        List<Long> days = alarm.getLoopTimes();
        requireNonEmpty(days);

        long time = alarm.getAlarmTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        long fromTime = alarm.getReferenceTime();
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTimeInMillis(fromTime);
        final int fromHour = fromCal.get(Calendar.HOUR_OF_DAY);
        final int fromMinute = fromCal.get(Calendar.MINUTE);
        final int dayOfWeek = fromCal.get(Calendar.DAY_OF_WEEK);

        // The last element is read as the latest listed day, just as index 0 is read as the
        // earliest below.
        final long lastDayOfWeek = days.get(days.size() - 1);
        final int compare = TimeUtils.compareTime(fromHour, fromMinute, hour, minute);
        // Stay in this week when today is before the last listed day, or is on it before the
        // alarm's time of day.
        if (dayOfWeek <= lastDayOfWeek && (dayOfWeek != lastDayOfWeek || compare < 0)) {
            // 本周内还有合法日期
            for (Long day : days) {
                // For today, the loop stops with fromCal unchanged only when the alarm's clock
                // time is still ahead; otherwise it goes on to a later listed day.
                if (day.longValue() == dayOfWeek) {
                    // 同一天时间比较
                    if (TimeUtils.compareTime(hour, minute, fromHour, fromMinute) > 0) {
                        break;
                    }
                } else if (day > dayOfWeek) {
                    // 同一周后还有合法的日期，找到就跳出循环
                    fromCal.setTimeInMillis((day - dayOfWeek) * 24 * 60 * 60 * 1000L + fromCal.getTimeInMillis());
                    break;
                }
            }
        } else {
            // 去下一周的合法日期
            fromCal.setTimeInMillis((days.get(0) + (7 - dayOfWeek)) * 24 * 60 * 60 * 1000L
                    + fromCal.getTimeInMillis());
        }

        // Seconds and milliseconds still come from the reference time and are cleared here.
        fromCal.clear(Calendar.MILLISECOND);
        fromCal.clear(Calendar.SECOND);
        // 周期性变动，时间还是和提醒的时间一致
        fromCal.set(Calendar.HOUR_OF_DAY, hour);
        fromCal.set(Calendar.MINUTE, minute);

        return fromCal.getTimeInMillis();
    }
}
