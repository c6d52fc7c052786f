/*
 * Repeats an alarm every loop-gap weeks by reusing EveryNDaysRule with the gap counted in days.
 * describe takes the weekday of getBaseTime's result and the alarm's time. It uses the
 * every-N-weeks text for gaps above 1 and the weekly text otherwise.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.common.screen.DateUtils;

import java.util.Calendar;

public final class WeeklyRule extends EveryNDaysRule {

    @Override
    public String describe(Context context, AlarmItem alarm) {
        int gap = alarm.getLoopGap();

        Calendar cal = Calendar.getInstance();
        try {
            // If getBaseTime throws, the trace is printed and cal keeps the current time, so the
            // weekday shown is today's.
            cal.setTimeInMillis(getBaseTime(alarm));
        } catch (DateUtils.InvalidDateException e) {
            e.printStackTrace();
        }
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        StringBuilder builder = new StringBuilder(TimeUtils.getWeekdayName(context, dayOfWeek));
        appendTime(builder, alarm.getAlarmTime());

        if (gap > 1) {
            return context.getString(AppConstants.StringRes.everyNWeeksFormat, alarm.getLoopGap()) + builder.toString();
        } else {
            return context.getString(AppConstants.StringRes.weeklyFormat, builder);
        }
    }

    @Override
    public long getNextTime(AlarmItem alarm) throws DateUtils.InvalidDateException, InvalidLoopGapException {
        if (alarm == null) {
            return 0;
        } else {
            // a more general repeat rule for every seven days
            AlarmItem alarmClone = alarm.copy();
            int gap = alarm.getLoopGap();
            alarmClone.setLoopGap(gap * 7);
            return super.getNextTime(alarmClone);
        }
    }
}
