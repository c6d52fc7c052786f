/*
 * One-time alarm. It is not periodic, so the scheduler neither reschedules nor enables it. Its
 * next time is the stored alarm time, with the year, month and day replaced by the start date when
 * there is one. The result does not depend on the reference time.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.common.screen.DateUtils;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.Calendar;

public final class SingleDateRule extends BaseRepeatRule {
    /**
     * The scheduler reads false as "skip in scheduleAlarms and report disabled in isEnabled".
     */
    @Override
    public final boolean isPeriodic() {
        return false;
    }

    @Override
    public final String describe(Context context, AlarmItem alarmItem) {
        return describeTime(context, alarmItem);
    }

    @Override
    public final Long getUnit(AlarmItem alarmItem) {
        return null;
    }

    @Override
    public final long getNextTime(AlarmItem alarmItem) {
        if (alarmItem == null) {
            return 0;
        }
        long referenceTime = alarmItem.getReferenceTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(referenceTime);
        // The second setTimeInMillis overrides the first, so the hour and minute come from the
        // alarm time.
        calendar.setTimeInMillis(alarmItem.getAlarmTime());

        // 按开始日期设置年月日
        if (StringUtils.isNotEmpty(alarmItem.getLunar())) {
            int[] startDate = DateUtils.parseDateParts(alarmItem.getLunar());
            // The parsed parts are turned back into a digit string and parsed a second time before
            // the fields are set.
            startDate = DateUtils.parseDateParts(DateUtils.toDigitString(startDate[0],
                    startDate[1], startDate[2]));
            calendar.set(Calendar.YEAR, startDate[0]);

            calendar.set(Calendar.MONTH, startDate[1]);
            calendar.set(Calendar.DAY_OF_MONTH, startDate[2]);
        }
        calendar.clear(Calendar.MILLISECOND);
        return calendar.getTimeInMillis();
    }

}
