/*
 * Builds relative day labels for a time: named labels for today, tomorrow, the day after and
 * yesterday, and otherwise a count of days before or after today.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.e.defaults.ClockUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdcalendar.R;

public final class DayLabels {
    public static String dayLabel(Context context, long time) {
        if (TimeUtils.isToday(time)) {
            return context.getString(R.string.common_today);
        }
        if (TimeUtils.isTomorrow(time)) {
            return context.getString(R.string.common_tomorrow);
        }
        if (TimeUtils.isDayAfterTomorrow(time)) {
            return context.getString(R.string.common_the_day_after_tomorrow);
        }
        if (TimeUtils.isYesterday(time)) {
            return context.getString(R.string.common_yestoday);
        }
        // Math.abs drops the sign of daysFromToday, so only the choice of format tells past from
        // future.
        int formatId = time < System.currentTimeMillis()
                ? R.string.days_before : R.string.days_after;
        return context.getString(formatId, Math.abs(TimeUtils.daysFromToday(time)));
    }

    public static String eventLabel(Context context, Clock clock, long time) {
        // Special-type clocks get a fixed label whatever the time.
        if (ClockUtils.isSpecialType(clock)) {
            return context.getString(R.string.surprise_is_comming);
        }
        return dayLabel(context, time);
    }
}
