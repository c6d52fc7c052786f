/*
 * Repetition every fixed number of minutes inside a daily window. The window runs from the start's
 * hour and minute to the end time's hour and minute, and it may pass midnight. getNextTime works
 * in minutes of the day and counts whole gaps from the window start to the first slot after the
 * reference. It then either places that slot on the reference's date or, when the slot falls past
 * the window end, goes back to the window start. The result is always on a whole minute.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.util.TimeFormatUtils;
import com.torvonix.common.screen.DateUtils;

import java.util.Calendar;
import java.util.List;

public final class MinuteIntervalRule extends BaseRepeatRule {

    @Override
    public final String describe(Context context, AlarmItem alarmItem) {
        StringBuilder sb = new StringBuilder();
        // Indexes get(0) directly, so the item must have at least one loop time here.
        String interval = TimeFormatUtils.formatDurationLimited(context, alarmItem.getLoopTimes().get(0), 0);
        sb.append(context.getString(AppConstants.StringRes.every_interval, interval));
        appendTime(sb, alarmItem.getAlarmTime());
        return sb.toString();
    }

    @Override
    public final Long getUnit(AlarmItem alarmItem) {
        return null;
    }

    @Override
    public final long getNextTime(AlarmItem alarmItem)
            throws DateUtils.InvalidDateException, InvalidLoopGapException {
        if (alarmItem == null) {
            return 0;
        }
        long startTime = getStartMillis(alarmItem);// 装载时间的毫秒数
        List<Long> loopTimes = alarmItem.getLoopTimes();
        if (loopTimes == null || loopTimes.isEmpty()) {
            throw new InvalidLoopGapException();
        }

        // The first loop time is the interval length in milliseconds.
        long gap = alarmItem.getLoopTimes().get(0);// 间隔时间（单位毫秒）
        if (gap <= 0) {
            throw new InvalidLoopGapException();
        }

        // Splits the gap into whole hours, total minutes and leftover minutes. Example: 90 minutes
        // gives gapHour 1, gapMinute 90 and gapAfterCutHour 30.
        int gapHour = (int) (gap / 3600000L);
        int gapMinute = (int) (gap / 60000L);
        int gapAfterCutHour = gapMinute - (gapHour * 60);

        long referenceTime = alarmItem.getReferenceTime();
        Calendar referenceTimeCal = Calendar.getInstance();
        referenceTimeCal.setTimeInMillis(referenceTime);
        int referenceHour = referenceTimeCal.get(Calendar.HOUR_OF_DAY);
        int referenceMinute = referenceTimeCal.get(Calendar.MINUTE);
        int referenceTimeMinuteOfDay = referenceMinute + referenceHour * 60;

        // Only the hour and minute of the end time are used below, so the end is a daily bound and
        // not a final date.
        long endTime = alarmItem.getEndTime();// 结束时间


        Calendar startTimeCal = Calendar.getInstance();
        startTimeCal.setTimeInMillis(startTime);
        int startHour = startTimeCal.get(Calendar.HOUR_OF_DAY);
        int startMinute = startTimeCal.get(Calendar.MINUTE);
        int startTimeMinuteOfDay = startMinute + startHour * 60;


        Calendar endTimeCal = Calendar.getInstance();
        endTimeCal.setTimeInMillis(endTime);
        int endHour = endTimeCal.get(Calendar.HOUR_OF_DAY);
        int endMinute = endTimeCal.get(Calendar.MINUTE);

        boolean endHasAddDayCount = false;
        // In a window that runs past midnight, a reference before the end lies in the window's
        // second day: it is moved on one day so the stepping below still runs. endHasAddDayCount
        // records this so it can be undone.
        if (TimeUtils.compareTime(endHour, endMinute, referenceHour, referenceMinute) > 0
                && TimeUtils.isTimeBefore(endHour, endMinute, startHour, startMinute)) {
            referenceTimeMinuteOfDay += 1440;// 多加一天的分钟

            referenceHour += 24;

            endHasAddDayCount = true;
        }
        // For a window that passes midnight, the end moves to hours 24 and above so that it
        // compares as later than the start.
        if (TimeUtils.isTimeBefore(endHour, endMinute, startHour, startMinute)) {
            endHour += 24;// 加一天时间
        }

        // 计算距离当前时间的下一个时间
        long nextTimeInMillis;
        int nextHour;
        int nextMinuteOfHour;
        // This branch is taken when the start lies before the reference or the reference was
        // shifted by a day. Otherwise the window has not yet opened, and the start itself is the
        // next slot.
        if (TimeUtils.isTimeBefore(startHour, startMinute, referenceHour,
                referenceMinute) || endHasAddDayCount) {
            // Integer division counts the whole gaps that have passed, and the added 1 moves to
            // the next slot. A reference exactly on a slot therefore moves on to the one after it.
            int addCount = (referenceTimeMinuteOfDay - startTimeMinuteOfDay)
                    / gapMinute;
            addCount++;
            // Example: start 08:00, gap 90 minutes, reference 10:10. (610 − 480) / 90 = 1, so
            // addCount is 2. The minute part is 2·30 + 0 = 60, and the hour is 2·1 + 8 + 1 = 11,
            // which gives 11:00 after the slots 08:00 and 09:30.
            int nextMinuteOfDay = addCount * gapAfterCutHour + startMinute;


            nextHour = addCount * gapHour + startHour;
            nextHour += nextMinuteOfDay / 60; // 兼容nextMinuteOfDay>60的情况

            nextMinuteOfHour = nextMinuteOfDay % 60;
        } else {
            nextHour = startHour;
            nextMinuteOfHour = startMinute;
        }


        // When the computed slot passes the end, the result goes back to the start time, either
        // on the reference's day or on the next day.
        if (TimeUtils.compareTime(nextHour, nextMinuteOfHour, endHour, endMinute) > 0) {
            // The day shift is taken back out of the reference hour before it is compared with the
            // start.
            if (TimeUtils.isTimeBefore(referenceHour >= 24 ? referenceHour - 24
                            : referenceHour, referenceMinute, startHour, startMinute)) {
                referenceTimeCal.setTimeInMillis(referenceTime);
            } else {
                referenceTimeCal
                        .setTimeInMillis(referenceTime + TimeUtils.ONE_DAY);// 放到次日
            }

            referenceTimeCal.set(Calendar.HOUR_OF_DAY, startHour);
            referenceTimeCal.set(Calendar.MINUTE, startMinute);

            nextTimeInMillis = referenceTimeCal.getTimeInMillis();
        } else {
            if (endHasAddDayCount) {
                nextHour -= 24;// 额外增加了一天的时间，这里扣掉
            }
            referenceTimeCal.setTimeInMillis(referenceTime);// 当天的某个时间
            // Calendar is lenient by default, so an hour of 24 or more, from a window that passes
            // midnight, rolls over into the next day.
            referenceTimeCal.set(Calendar.HOUR_OF_DAY, nextHour);
            referenceTimeCal.set(Calendar.MINUTE, nextMinuteOfHour);
            nextTimeInMillis = referenceTimeCal.getTimeInMillis();
        }


        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(nextTimeInMillis);

        // The reference's own seconds and milliseconds were carried in by setTimeInMillis, and
        // they are cleared here so that alarms fire on a whole minute.
        cal.clear(Calendar.MILLISECOND);
        cal.clear(Calendar.SECOND);

        nextTimeInMillis = cal.getTimeInMillis();

        return nextTimeInMillis;
    }

}
