/*
 * Repeats an alarm every loop-gap months on the same day of the month. The day comes from the
 * alarm time's Gregorian date or from the item's lunar date string. getNextTime returns the start
 * date when it is still after the reference time. Otherwise it adds gap months at a time until the
 * date is later, pulling a day the month lacks back to the month's last day. describe fills an
 * every-N-months resource string with the gap and day name, then appends the time.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

public final class MonthlyRule extends BaseRepeatRule {

    // 获取月份中的日期
    private static String formatDayOfMonth(Context context, AlarmItem item) {
        String dayDesc;
        String lunarDate = item.getLunar();
        if (StringUtils.isNotEmpty(lunarDate)) {
            int[] parts = DateUtils.parseDateParts(lunarDate);
            // A lunar string that parses to null gives an empty day name; the solar case uses the
            // plain day number.
            dayDesc = parts != null ? DateUtils.getLunarDayName(context, parts[2]) : "";
        } else {
            long alarmTime = item.getAlarmTime();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(alarmTime);
            dayDesc = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        }
        return dayDesc;
    }

    @Override
    public String describe(Context context, AlarmItem alarm) {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotEmpty(alarm.getLunar())) {
            builder.append(context.getString(AppConstants.StringRes.everyNMonthsLunarFormat,
                alarm.getLoopGap(), formatDayOfMonth(context, alarm)));
        } else {
            builder.append(context.getString(AppConstants.StringRes.everyNMonthsFormat,
                alarm.getLoopGap(), formatDayOfMonth(context, alarm)));
        }

        appendTime(builder, alarm.getAlarmTime());
        return builder.toString();
    }

    @Override
    public Long getUnit(AlarmItem alarm) {
        return null;
    }

    @Override
    public long getNextTime(AlarmItem item) throws InvalidLoopGapException {
        long gap = item.getLoopGap();
        // Zero or negative gaps are rejected, which also keeps the month loops below moving
        // forward.
        if (gap <= 0) {
            throw new InvalidLoopGapException();
        }

        long now = item.getReferenceTime();
        Calendar cal = Calendar.getInstance();
        String lunarDate = item.getLunar();
        // cal keeps the alarm's hour and minute throughout; only its date fields change below.
        cal.setTimeInMillis(item.getAlarmTime());
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        // Starting at 0 makes each while loop below run at least once.
        long time = 0;

        if (lunarDate == null || lunarDate.equals("")) {
            if (item.getAlarmTime() > now) {
                time = item.getAlarmTime();
            } else {
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

                while (time <= now) {
                    // month is zero-based, so division and remainder by 12 carry the overflow into
                    // the year. For example, November (10) plus gap 3 gives 13, which becomes year
                    // + 1 and month 1 (February).
                    month += gap;
                    year += month / 12;
                    month %= 12;

                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month);
                    // Day 1 is set first so an old day such as the 31st cannot roll the month over
                    // before getActualMaximum reads the new month's length.
                    cal.set(Calendar.DAY_OF_MONTH, 1);

                    int dayInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // 某月没有这一天时设置成本月最后一天，如：设定是31号的，月份很多没这一天，所以用月末最后一天
                    dayInMonth = dayOfMonth > dayInMonth ? dayInMonth : dayOfMonth;
                    cal.set(Calendar.DAY_OF_MONTH, dayInMonth);
                    time = cal.getTimeInMillis();
                }
            }

        } else {
            // parseDateParts supplies the lunar year, month and day. The loop advances these lunar
            // numbers and converts each candidate with createCalendar.
            int[] date = DateUtils.parseDateParts(lunarDate);
            int year = date[0];
            int month = date[1];
            int dayOfMonth = date[2];

            {
                Calendar calendar = DateUtils.createCalendar(year, month, dayOfMonth);
                // Only year, month and day are copied from the converted calendar, so cal keeps
                // the alarm's hour and minute.
                cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            }

            if (cal.getTimeInMillis() > now) {
                time = cal.getTimeInMillis();
            } else {
                while (time <= now) {
                    month += gap;

                    year += month / 12;
                    month %= 12;

                    // 某月没有这一天时设置成本月最后一天
                    int dayInMonth = LunarCalendar.getDaysInMonth(year, month + 1);
                    dayInMonth = dayOfMonth > dayInMonth ? dayInMonth : dayOfMonth;

                    {
                        Calendar calendar = DateUtils.createCalendar(year, month, dayInMonth);
                        cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                    }

                    time = cal.getTimeInMillis();
                }
            }
        }

        return time;
    }

}
