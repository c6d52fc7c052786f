/*
 * Repeats an alarm every gap years on the alarm's month and day, and getLoopTimes must hold just
 * the gap. An alarm time still after the reference time is returned as it is. Otherwise
 * getNextTime picks the first cycle year at or after the reference year and places the month and
 * day there. If that moment is not after the reference, it moves one more gap on. A 29 February
 * alarm lands on the last day of February in the chosen year.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;

import java.util.Calendar;
import java.util.List;

public final class YearlyRule extends BaseRepeatRule {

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
        if (days == null || days.size() != 1) {
            throw new InvalidLoopGapException();
        }

        long gap = days.get(0);
        if (gap < 1) {
            throw new InvalidLoopGapException();
        }

        // now is the alarm time, not the current clock; later is the reference time.
        long now = alarm.getAlarmTime();
        long later = alarm.getReferenceTime();
        long time = now;

        if (now <= later) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(later);

            // 找到正确的年份
            int nextYear = cal.get(Calendar.YEAR);
            // E.g. alarm year Y, from-year Y+5, gap 2: 5 % 2 = 1, so the result is Y+6. A
            // from-year already on the cycle (Y+4) keeps Y+4 unless its date has passed, then Y+6.
            long step = gap;
            // gap is reused as the number of years to the next cycle year, while step keeps the
            // original gap.
            gap = gap - (nextYear - year) % gap;
            nextYear += (int) (gap % step);

            calendar.set(Calendar.YEAR, nextYear);

            // 2月29号时直接设置成下一年2月最后一天
            if (month == 1 && dayOfMonth == 29) {
                // Day 1 is set first so the month cannot roll before getActualMaximum reads
                // February's length in the new year. A 29 February alarm in a year whose February
                // has 28 days lands on the 28th.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, month);
            }

            time = calendar.getTimeInMillis();
            // At most one extra step is added, since the chosen year is already at or after the
            // reference year.
            if (time <= later) {
                calendar.add(Calendar.YEAR, (int) step);
                if (month == 1 && dayOfMonth == 29) {
                    // Adding years to a 28 February date keeps the 28th; this moves it to the 29th
                    // when the new year has one.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                time = calendar.getTimeInMillis();
            }
        }

        return time;
    }

}
