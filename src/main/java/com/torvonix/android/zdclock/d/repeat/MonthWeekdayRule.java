/*
 * Repeats an alarm every gap months on a given weekday of a given week of the month. getLoopTimes
 * must hold exactly three values: the month gap, the week number and the day-of-week value.
 * getNextTime returns the alarm time unchanged when it is already after the reference time.
 * Otherwise it jumps whole gaps of months towards the reference month, then steps on gap months at
 * a time until the chosen weekday falls after the reference time. describe returns null and the
 * unit is 1.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;

import java.util.Calendar;
import java.util.List;

public final class MonthWeekdayRule extends BaseRepeatRule {

    @Override
    public String describe(Context context, AlarmItem alarm) {
        return null;
    }

    @Override
    public Long getUnit(AlarmItem alarm) {
        return 1L;
    }

    @Override
    public long getNextTime(AlarmItem alarm) throws InvalidLoopGapException {
        if (alarm == null) {
            return 0;
        }

        List<Long> days = alarm.getLoopTimes();
        if (days == null || days.size() != 3) {
            throw new InvalidLoopGapException();
        }

        long time = alarm.getAlarmTime();
        long later = alarm.getReferenceTime();

        if (time <= later) {
            final long gap = days.get(0);
            long whichWeek = days.get(1);
            long whichWeekDay = days.get(2);
            if (gap == 0) {
                throw new InvalidLoopGapException();
            }
            // Only upper bounds are checked for week and weekday; zero and negative values pass
            // these two tests.
            if (whichWeek > 4) {
                throw new InvalidLoopGapException();
            }
            if (whichWeekDay > 7) {
                throw new InvalidLoopGapException();
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            int beginYear = cal.get(Calendar.YEAR);
            int beginMonth = cal.get(Calendar.MONTH);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            Calendar calEnd = Calendar.getInstance();
            calEnd.setTimeInMillis(later);
            int endMonth = calEnd.get(Calendar.MONTH);
            int endYear = calEnd.get(Calendar.YEAR);

            // 先按整数个周期跳到结束时间所在月份附近
            int addMonth = (endYear - beginYear) * 12 + (endMonth - beginMonth);
            // addMonth / gap * gap rounds the month difference down to a multiple of gap in long
            // arithmetic. For example, 7 months apart with gap 3 moves 6 months. The landing month
            // can still give a date before the reference time, which the loop below handles.
            cal.add(Calendar.MONTH, (int) (addMonth / gap * gap));

            while (true) {
                // 第0周表示当月最后一周
                int which = whichWeek == 0 ? -1 : (int) whichWeek;
                // The weekday and week-in-month are applied again on each pass to whatever month
                // cal holds. The value -1 picks the last such weekday in that month.
                cal.set(Calendar.DAY_OF_WEEK, (int) whichWeekDay);
                cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, which);
                time = cal.getTimeInMillis();
                if (time > later) {
                    break;
                }
                // Each miss moves gap months on and keeps the alarm's time of day.
                cal.add(Calendar.MONTH, (int) gap);
            }
        }

        return time;
    }
}
