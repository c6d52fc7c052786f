/*
 * Monthly repetition on the nth given weekday: the weekday comes from the alarm time and the
 * ordinal comes from the first loop time. Ordinals 1 to 4 pick the first to fourth such weekday,
 * and 0 picks the last one in the month. getNextTime steps forward a week at a time from the alarm
 * time until the candidate's ordinal matches and the candidate lies after the reference.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;

import java.util.Calendar;
import java.util.List;

public final class WeeklyRepeatRule extends BaseRepeatRule {

    @Override
    public final String describe(Context context, AlarmItem alarmItem) {
        String[] weeks = context.getResources().getStringArray(
                AppConstants.ArrayRes.week_ordinals);
        List<Long> loopTimes = alarmItem.getLoopTimes();
        if (loopTimes != null && !loopTimes.isEmpty()) {
            // Ordinal 0 is shown with the fifth entry of the ordinal array, and the other ordinals
            // use entry idx − 1.
            int idx = loopTimes.get(0).intValue();
            if (idx == 0) {
                idx = 5;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarmItem.getAlarmTime());
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(AppConstants.StringRes.weekly_on,
                    weeks[idx - 1], TimeUtils.getWeekdayName(context, weekday)));
            appendTime(sb, alarmItem.getAlarmTime());
            return sb.toString();
        }

        // Returns null when there are no loop times.
        return null;
    }

    @Override
    public final Long getUnit(AlarmItem alarmItem) {
        return null;
    }

    @Override
    public final long getNextTime(AlarmItem alarmItem)
            throws InvalidLoopGapException {
        List<Long> loopTimes = alarmItem.getLoopTimes();
        if (loopTimes == null || loopTimes.isEmpty()) {
            throw new InvalidLoopGapException();
        }

        int idx = loopTimes.get(0).intValue();
        // Ordinals above 4 are rejected, because no weekday has a fifth fixed-number occurrence in
        // every month.
        if (idx > 4) {
            throw new InvalidLoopGapException();
        }

        long nextRemindTime = alarmItem.getAlarmTime();
        long referenceTime = alarmItem.getReferenceTime();
        int expected = idx;

        // Steps from getTime() in whole calendar weeks, keeping the time of day. It returns
        // the first candidate strictly after the reference whose day matches expected. For ordinal
        // 0, expected is worked out again for each candidate.
        while (true) {
            // the ordinal of the day's weekday in its month (2 for the second Monday)
            int dayOfWeek = TimeUtils.getWeekOfMonth(nextRemindTime);
            if (idx == 0) {
                // ordinal 0 is the last such weekday of the month
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(nextRemindTime);
                // Each further 7 days left in the month adds one more occurrence after this one.
                // Example: a Monday on the 28th of a 30-day month has ordinal 4 and 2 days left,
                // and 2 / 7 = 0, so expected is 4 and the day matches as the last Monday.
                expected = dayOfWeek + (calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                        - calendar.get(Calendar.DAY_OF_MONTH)) / 7;
            }

            if (dayOfWeek == expected && nextRemindTime > referenceTime) {
                return nextRemindTime;
            }

            // 给基准时间增加一个星期
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(nextRemindTime);
            // A step of 7 days keeps the weekday and the time of day, so each later occurrence of
            // that weekday is tested in turn.
            next.add(Calendar.DAY_OF_MONTH, 7);
            nextRemindTime = next.getTimeInMillis();
        }
    }

}
