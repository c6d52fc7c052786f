/*
 * Works out a one-shot daily alarm. describe shows the alarm's clock time moved onto the reference
 * date, or a lunar date label when the item has one. getNextTime returns the first occurrence of
 * the alarm's hour and minute that falls after the reference time's clock reading. The rule
 * reports itself as not periodic and has no unit.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.DateUtils;

import java.util.Calendar;

public final class DailyTimeRule extends BaseRepeatRule {

    @Override
    public boolean isPeriodic() {
        return false;
    }

    @Override
    public String describe(Context context, AlarmItem alarm) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(alarm.getReferenceTime());

        Calendar alarmCal = Calendar.getInstance();
        alarmCal.setTimeInMillis(alarm.getAlarmTime());

        // Keeps the alarm's hour, minute and second but takes year, month and day from the
        // reference time, so formatDayLabel labels the reference day.
        alarmCal.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH),
                current.get(Calendar.DAY_OF_MONTH));

        return StringUtils.isNotEmpty(alarm.getLunar())
            ? DateUtils.formatDate(alarm.getLunar())
            : formatDayLabel(context, alarmCal.getTimeInMillis());
    }

    @Override
    public Long getUnit(AlarmItem alarm) {
        return null;
    }

    @Override
    public long getNextTime(AlarmItem item) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getAlarmTime());
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        Calendar calendarTo = Calendar.getInstance();
        calendarTo.setTimeInMillis(item.getReferenceTime());
        final int fromHour = calendarTo.get(Calendar.HOUR_OF_DAY);
        final int fromMinute = calendarTo.get(Calendar.MINUTE);

        // Hour and minute are moved onto the reference day before the comparison. For example,
        // reference 20:10 and alarm 08:00 gives today at 08:00, which the branch below moves to
        // tomorrow at 08:00.
        calendarTo.set(Calendar.HOUR_OF_DAY, hour);
        calendarTo.set(Calendar.MINUTE, minute);
        final int compare = TimeUtils.compareTime(fromHour, fromMinute, hour, minute);
        // 提醒时间不晚于起始时间时，顺延到第二天
        if (compare >= 0) {
            // Adds one calendar day, keeping the alarm's hour and minute.
            calendarTo.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Without this, seconds and milliseconds of the reference time would carry over into the
        // result.
        calendarTo.clear(Calendar.MILLISECOND);
        calendarTo.clear(Calendar.SECOND);

        return calendarTo.getTimeInMillis();
    }
}
