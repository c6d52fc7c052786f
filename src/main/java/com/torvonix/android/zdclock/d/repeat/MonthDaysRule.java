/*
 * Schedules an alarm on a set of days of the month, solar or lunar, at the alarm's hour and
 * minute. getNextTime reads the listed days from getLoopTimes, with index 0 taken as the earliest
 * day and the last index as the latest. It checks whether a listed day remains in the reference
 * month after the reference time, and otherwise jumps to the earliest listed day of the next
 * month. The two clampDay helpers pull a day past the month's end back to its last day. Lunar
 * alarms are worked out as lunar year, month and day in a SimpleTime and turned into a Gregorian
 * Calendar only at the end.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.common.utils.SimpleTime;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AppConstants;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;
import java.util.List;

public final class MonthDaysRule extends BaseRepeatRule {

    /** 设置日期，超过当月天数时取当月最后一天 */
    private static void clampDay(Calendar cal, final int intoDay) {
        // Callers set the day to 1 beforehand, so the month is fixed before its length is read.
        // For example, day 31 in April gets a maximum of 30, so the calendar lands on the 30th.
        int maxInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (intoDay > maxInMonth) {
            cal.set(Calendar.DAY_OF_MONTH, maxInMonth);
        } else {
            cal.set(Calendar.DAY_OF_MONTH, intoDay);
        }
    }

    /** 设置农历日期，超过当月天数时取当月最后一天 */
    private static void clampDay(SimpleTime time, final int intoDay) {
        int year = time.getYear();
        int month = time.getMonth();
        // getDaysInMonth receives month + 1, the same shift getNextTime uses. A day beyond that
        // count is cut to the month's last day.
        int maxInMonth = LunarCalendar.getDaysInMonth(year, month + 1);
        time.setDate(year, month, intoDay > maxInMonth
            ? maxInMonth
            : intoDay);
    }

    @Override
    public String describe(Context context, AlarmItem alarm) {
        final StringBuilder builder = new StringBuilder();

        Calendar cal = Calendar.getInstance();
        long alarmTime = alarm.getAlarmTime();
        cal.setTimeInMillis(alarmTime);

        final List<Long> days = alarm.getLoopTimes();
        final String lunarDate = alarm.getLunar();
        // Only the first listed day is named, so this needs at least one listed day. The lunar or
        // solar day-name helper is chosen by whether a lunar date string is set.
        final String day = StringUtils.isNotEmpty(lunarDate)
            ? DateUtils.getLunarDayName(context, days.get(0).intValue())
            : TimeUtils.getDayOfMonthName(context, days.get(0).intValue());

        builder.append(context.getString(AppConstants.StringRes.monthlyOnDayFormat, day));

        appendTime(builder, alarm.getAlarmTime());
        return builder.toString();
    }

    @Override
    public Long getUnit(AlarmItem alarm) {
        Long month = null;
        final String lunarDate = alarm.getLunar();
        if (StringUtils.isNotEmpty(lunarDate)) {
            // For a lunar alarm the value is element 1 of the parsed lunar date. Otherwise it is
            // the day of month of the alarm time.
            month = (long)DateUtils.parseDateParts(lunarDate)[1];
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(alarm.getAlarmTime());
            month = (long)cal.get(Calendar.DAY_OF_MONTH);
        }
        return month;
    }

    @Override
    public long getNextTime(AlarmItem item) throws InvalidLoopGapException {
        long targetTime;
        if (item == null) {
            targetTime = 0;
        } else {
            final List<Long> days = item.getLoopTimes();
            final String lunarDate = item.getLunar();

            // Called before days is indexed by its first and last positions below.
            requireNonEmpty(days);

            long time = item.getAlarmTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int minute = calendar.get(Calendar.MINUTE);

            long fromTime = item.getReferenceTime();
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTimeInMillis(fromTime);
            int fromMonth = fromCal.get(Calendar.MONTH);
            int fromDay = fromCal.get(Calendar.DAY_OF_MONTH);
            final int fromMinute = fromCal.get(Calendar.MINUTE);
            final int fromHour = fromCal.get(Calendar.HOUR_OF_DAY);
            int nextYear = fromCal.get(Calendar.YEAR);
            // Starts as the length of the reference month and is lowered to the last listed day
            // when that day fits. It ends up as the last listed day this month really has: listed
            // day 30 in a 28-day February stays 28.
            int lastDayOfMonthInList = fromCal.getActualMaximum(Calendar.DAY_OF_MONTH);

            // 最晚的一天
            final int lastDayOfMonth = days.get(days.size() - 1).intValue();

            // 最早的一天
            final int firstDayOfMonth = days.get(0).intValue();

            // 当这个月没有这一天时取这月最后一天，如2月没30号这一天
            if (lastDayOfMonth <= lastDayOfMonthInList) {
                lastDayOfMonthInList = lastDayOfMonth;
            }

            if (lunarDate != null && !lunarDate.equals("")) {
                // 农历：以起始时间对应的农历年月日比较
                int[] date = DateUtils.getLunarDateParts(item.getReferenceTime());
                nextYear = date[0];
                fromMonth = date[1];
                int lunarDay = date[2];
                // From here the reference year, month and day and the month length come from the
                // lunar calendar. A lunar reference day beyond the month's length is clamped as
                // well.
                int maxDayOfLunarMonth = LunarCalendar.getDaysInMonth(nextYear, fromMonth + 1); // 当月最后一天
                lastDayOfMonthInList = lastDayOfMonth <= maxDayOfLunarMonth ? lastDayOfMonth : maxDayOfLunarMonth;
                fromDay = lunarDay > maxDayOfLunarMonth ? maxDayOfLunarMonth : lunarDay;
            }

            Calendar nextCal = Calendar.getInstance();
            // nextCal starts from the current clock. Seconds and milliseconds are cleared and
            // hour, minute and day 1 are set here; year and month are set in the branches below.
            nextCal.clear(Calendar.SECOND);
            nextCal.clear(Calendar.MILLISECOND);
            nextCal.set(Calendar.HOUR_OF_DAY, hour);
            nextCal.set(Calendar.MINUTE, minute);
            nextCal.set(Calendar.DAY_OF_MONTH, 1);

            SimpleTime nextDate = null;
            // 同一天时间比较
            final int compare = TimeUtils.compareTime(fromHour, fromMinute, hour, minute);
            // Stay in this month when the from-day is before the last listed day, or is on it before
            // the alarm's time of day.
            if (fromDay <= lastDayOfMonthInList && (fromDay != lastDayOfMonthInList || compare < 0)) {
                // 在当前月
                nextCal.set(Calendar.YEAR, nextYear);
                nextCal.set(Calendar.MONTH, fromMonth);
                nextCal.set(Calendar.DAY_OF_MONTH, 1);

                // Walks the listed days in order and stops at the first whose clamped date is
                // after the reference time. For example, days [5, 20] with a reference on the 10th
                // at 09:00: day 5 is not later, day 20 is, so the loop stops on the 20th.
                for (Long validDay : days) {
                    if (lunarDate != null && !lunarDate.equals("")) {
                        // In the lunar case nextCal's year and month fields were set from the
                        // lunar year and month. SimpleTime.fromCalendar therefore carries lunar
                        // numbers, not a Gregorian date.
                        nextDate = SimpleTime.fromCalendar(nextCal);
                        clampDay(nextDate, validDay.intValue());

                        int[] fromDate = DateUtils.getLunarDateParts(fromTime);
                        int year = fromDate[0];
                        int month = fromDate[1];
                        int day = fromDate[2];

                        // A result of 0 or less moves on to the next listed day. Anything above
                        // ends the search on this day.
                        if (nextDate.compareDateTime(new SimpleTime(year, month, day, fromHour, fromMinute)) <= 0) {
                            continue;
                        }
                        // 条件满足直接跳出
                        break;
                    }
                    // Reached only for solar alarms, since the lunar block above always continues
                    // or breaks.
                    clampDay(nextCal, validDay.intValue());
                    if (nextCal.getTimeInMillis() > fromTime) {
                        break;
                    }
                }
            } else {
                // 在下一个月
                if (fromMonth == 11) {
                    nextYear += 1;
                    nextCal.set(Calendar.YEAR, nextYear);
                    nextCal.set(Calendar.MONTH, 0);
                } else {
                    nextCal.set(Calendar.YEAR, nextYear);
                    nextCal.set(Calendar.MONTH, fromMonth + 1);
                }
                if (lunarDate != null && !lunarDate.equals("")) {
                    nextDate = SimpleTime.fromCalendar(nextCal);
                    // The next month takes the earliest listed day, clamped to that month's
                    // length.
                    clampDay(nextDate, firstDayOfMonth);
                } else {
                    clampDay(nextCal, firstDayOfMonth);
                }
            }

            if (lunarDate != null && !lunarDate.equals("")) {
                // 需要把农历转换成公历然后返回
                Calendar cal = DateUtils.createCalendar(
                        nextDate.getYear(), nextDate.getMonth(), nextDate.getDay());
                // 周期性变动，时间还是和提醒的时间一致
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                targetTime = cal.getTimeInMillis();
            } else {
                targetTime = nextCal.getTimeInMillis();
            }
        }
        // 0 comes back only for a null item.
        return targetTime;
    }
}
