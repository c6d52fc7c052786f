/*
 * Repeats an alarm every gap weeks on listed weekdays. getLoopTimes holds the week gap first and
 * the weekday values after it. When the alarm time is not after the reference time, getNextTime
 * jumps whole gap periods towards the reference time. It then tries each listed weekday in cal's
 * week and takes the earliest one after the reference. If none qualifies, it moves gap weeks on
 * and tries again.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.zdclock.logic.impl.ClockTimeUtils;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class WeekIntervalRule extends BaseRepeatRule {

    @Override
    public boolean isPeriodic() {
        return true;
    }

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

        List<Long> list = alarm.getLoopTimes();
        if (list == null || list.size() < 2) {
            throw new InvalidLoopGapException();
        }

        final long gap = list.get(0);
        if (gap < 1) {
            throw new InvalidLoopGapException();
        }

        long later = alarm.getReferenceTime();
        long time = alarm.getAlarmTime();

        if (time <= later) {
            final long oneWeek = 7 * 24 * 3600 * 1000;
            final long span = oneWeek * gap;
            List<Long> days = new ArrayList<Long>();
            // A separate list is filled so removing the gap and sorting do not change the alarm's
            // list.
            days.addAll(list);
            days.remove(0); // 第一个位置存放间隔周数
            ClockTimeUtils.sortTimes(days);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            cal.clear(Calendar.SECOND);
            cal.clear(Calendar.MILLISECOND);

            // 按整数个周期跳到结束时间附近
            long basic;
            // Counts whole spans between the alarm and reference times and adds them as days. For
            // example, 20 days apart with gap 2 (a 14-day span) gives one span, so 14 days are
            // added.
            cal.add(Calendar.DATE, (int) (7 * gap * ((later - time) / span)));

            search:
            while (true) {
                basic = cal.getTimeInMillis();

                long next = 0;
                for (Long d : days) {
                    // Setting DAY_OF_WEEK moves within the week cal currently falls in and keeps
                    // the time of day.
                    cal.set(Calendar.DAY_OF_WEEK, d.intValue());
                    long t = cal.getTimeInMillis();

                    if (t > later && (next == 0 || t < next)) {
                        next = t;
                    }
                }
                if (next != 0) {
                    time = next;
                    break search;
                }

                // Returns cal to the week's starting point, since the weekday loop left it on the
                // last listed day.
                cal.setTimeInMillis(basic);
                cal.add(Calendar.DATE, (int) (7 * gap));
            }
        }

        return time;
    }

}
