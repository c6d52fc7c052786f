/*
 * Repetition every getLoopGap() days at the loop times, with each time read as an offset from
 * midnight. The cycle is anchored at the start date's midnight, taken from getBaseTime, and never
 * at the reference's day, so occurrences stay on the days counted from the start. describe puts
 * together the gap, an optional start–end range and a clock time. An invalid date in describe is
 * printed, and the text built so far is returned.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.common.screen.DateUtils;

import java.util.Calendar;
import java.util.List;

public class EveryNDaysRule extends BaseRepeatRule {
    @Override
    public String describe(Context context, AlarmItem alarmItem) {
        int days = alarmItem.getLoopGap();
        StringBuilder description = new StringBuilder();
        // A gap of 1 fills the placeholder with an empty string instead of the number.
        if(days == 1){
            description.append(context.getString(
                    AppConstants.StringRes.every_n_days, ""));
        }else{
            description.append(context.getString(
                    AppConstants.StringRes.every_n_days, days));
        }
        try {
            long endMillis = getEndMillis(alarmItem);
            // The date range is added only when getEndMillis gives a positive end. Both ends are
            // formatted with the today-or-date pattern from getEndLabel.
            if (endMillis > 0) {
                long baseTime = getBaseTime(alarmItem);
                String startDesc = TimeUtils.formatTime(baseTime,
                        getEndLabel(context, baseTime));
                String endDesc = TimeUtils.formatTime(endMillis,
                        getEndLabel(context, endMillis));
                description.append(context.getString(AppConstants.StringRes.date_range,
                        startDesc, endDesc));
            }
            appendTime(description, getBaseTime(alarmItem));
        } catch (DateUtils.InvalidDateException e) {
            e.printStackTrace();
        }
        return description.toString();
    }

    /**
     * Returns null, so addOccurrence leaves this item's loop times untouched.
     */
    @Override
    public final Long getUnit(AlarmItem alarmItem) {
        return null;
    }

    /**
     * Example: the start is day 1 at midnight, the gap is 3 days, the reference is day 5 at 10:00
     * and the loop time is 08:00. The loop stops with baseTime at day 4 and nextTime at day 7. Day
     * 4 at 08:00 is not after the reference, so the result is day 7 at 08:00.
     */
    @Override
    public long getNextTime(AlarmItem alarmItem)
            throws DateUtils.InvalidDateException, InvalidLoopGapException {
        if (alarmItem == null) {
            return 0;
        }
        List<Long> loopTimes = alarmItem.getLoopTimes();
        requireNonEmpty(loopTimes);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getBaseTime(alarmItem));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.clear(Calendar.MILLISECOND);
        long referenceTime = alarmItem.getReferenceTime();

        // 计算基于当前时间最接近的下一个闹钟
        long nextTime = 0;
        long baseTime = 0;
        int days = alarmItem.getLoopGap();
        // With a gap of zero or less the calendar would never move forward, and the loop below
        // would never end.
        if (days <= 0) {
            throw new InvalidLoopGapException();
        }
        // If the start date lies after the reference, one pass runs, and baseTime is the start day
        // itself.
        while (nextTime < referenceTime) {
            baseTime = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, days);
            nextTime = calendar.getTimeInMillis();
        }

        // The rest mirrors DailyRepeatRule: take the first slot after the reference within
        // baseTime's day, or else the first slot of the next cycle day.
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
