/*
 * Shared helpers for the repeat rules. They turn an alarm item's optional start and end date
 * strings, together with its stored alarm and end times, into epoch milliseconds, and they build
 * the time labels the rules put into their descriptions. When a date string is non-empty it
 * supplies the day, and the stored millisecond time supplies the hour and minute. Every rule
 * counts as periodic unless a subclass overrides isPeriodic.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;
import android.text.format.DateFormat;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils;

import java.util.Calendar;
import java.util.List;

public abstract class BaseRepeatRule implements RepeatRule {
    /**
     * Gives the first occurrence in milliseconds. With a start date, the day comes from the parsed
     * date and the hour and minute come from getAlarmTime(). Seconds and milliseconds stay as the
     * parsed calendar holds them. Without a start date, getAlarmTime() is returned unchanged.
     */
    public static long getStartMillis(AlarmItem theItem)
            throws DateUtils.InvalidDateException {
        long startMillis = 0;

        String startDate = theItem.getLunar();
        if (StringUtils.isNotEmpty(startDate)) {
            Calendar calendar = DateUtils.parseCalendar(startDate);
            Calendar clockCal = Calendar.getInstance();
            clockCal.setTimeInMillis(theItem.getAlarmTime());
            calendar.set(Calendar.HOUR_OF_DAY, clockCal.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, clockCal.get(Calendar.MINUTE));
            startMillis = calendar.getTimeInMillis();
        } else {
            startMillis = theItem.getAlarmTime();
        }

        return startMillis;
    }

    protected static String formatDayLabel(final Context context, long timeMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        // A time on a whole minute uses the whole-minute date pattern, and any other time uses the
        // pattern with seconds. A time that falls today gets the today pattern in both branches.
        if (cal.get(Calendar.SECOND) == 0) {
            if (TimeUtils.isToday(cal.getTimeInMillis())) {
                return TimeUtils.formatTime(cal.getTimeInMillis(),
                        context.getString(AppConstants.StringRes.time_format_today));
            }

            return TimeUtils.formatTime(cal.getTimeInMillis(),
                    context.getString(AppConstants.StringRes.date_time_format_whole_minute));
        } else {
            if (TimeUtils.isToday(cal.getTimeInMillis())) {
                return TimeUtils.formatTime(cal.getTimeInMillis(),
                        context.getString(AppConstants.StringRes.time_format_today));
            }

            return TimeUtils.formatTime(cal.getTimeInMillis(),
                    context.getString(AppConstants.StringRes.date_time_format_with_seconds));
        }

    }

    /**
     * Example with a start date and an alarm at 7:05: the result is the formatted date, then a
     * space, then "7:05". The hour is not zero-padded, but the minute is. Without a start date the
     * text comes from formatDayLabel.
     */
    public static String describeTime(Context context, AlarmItem alarmItem) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmItem.getAlarmTime());

        if (StringUtils.isNotEmpty(alarmItem.getLunar())) {
            String minuteOfHour = "" + calendar.get(Calendar.MINUTE);
            if (minuteOfHour.length() < 2) {
                minuteOfHour = "0" + minuteOfHour;
            }
            return DateUtils.formatDate(alarmItem.getLunar()) + " "
                    + calendar.get(Calendar.HOUR_OF_DAY) + ":" + minuteOfHour;

        }

        return formatDayLabel(context, calendar.getTimeInMillis());

    }

    /**
     * Appends a space, then the hour and minute of the given time in the "kk:mm" pattern of
     * Android's DateFormat.
     */
    protected static void appendTime(StringBuilder sb, long timeMillis) {
        sb.append(" ");
        sb.append(DateFormat.format("kk:mm", timeMillis));
    }

    /**
     * Rejects null or empty loop times before any rule indexes them with get(0) or get(size - 1).
     */
    protected static void requireNonEmpty(List<Long> loopTimes)
            throws InvalidLoopGapException {
        if (loopTimes == null || loopTimes.isEmpty()) {
            throw new InvalidLoopGapException();
        }
    }

    @Override
    public boolean isPeriodic() {
        return true;
    }

    /**
     * Works like getStartMillis, but uses the end date string and getEndTime(). With no end date
     * and an end time of 0 it returns 0, and the scheduler reads 0 as "no end limit".
     */
    public static long getEndMillis(AlarmItem theItem)
            throws DateUtils.InvalidDateException {
        long endMillis = 0;

        String endDate = theItem.getEndTimeLunar();
        if (StringUtils.isNotEmpty(endDate)) {
            Calendar clockCal = Calendar.getInstance();
            clockCal.setTimeInMillis(theItem.getEndTime());

            Calendar cal = DateUtils.parseCalendar(endDate);
            cal.set(Calendar.HOUR_OF_DAY, clockCal.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, clockCal.get(Calendar.MINUTE));
            endMillis = cal.getTimeInMillis();
        } else {
            endMillis = theItem.getEndTime();
        }

        return endMillis;
    }

    /**
     * Returns a format pattern, not formatted text. The caller passes it to TimeUtils.formatTime,
     * and it picks the today pattern when the given time falls on today.
     */
    protected static String getEndLabel(Context context, long endTimeMillis) {

        if (TimeUtils.isToday(endTimeMillis)) {
            return context.getString(AppConstants.StringRes.day_format_today);
        } else {
            return context.getString(AppConstants.StringRes.day_format);
        }
    }

    /**
     * Unlike getStartMillis, this keeps the parsed date's own time of day and does not copy the
     * alarm's hour and minute. If the parser returns null, the result is 0.
     */
    protected static long getBaseTime(AlarmItem alarmItem)
            throws DateUtils.InvalidDateException {
        long baseTime = 0;
        String startDate = alarmItem.getLunar();
        if (StringUtils.isNotEmpty(startDate)) {
            Calendar calendar = DateUtils.parseCalendar(startDate);
            if (calendar != null) {
                baseTime = calendar.getTimeInMillis();
            }
        } else {
            baseTime = alarmItem.getAlarmTime();
        }
        return baseTime;
    }
}
