/*
 * Static helpers for Clock values: a type test, a change check between two clocks, and a reset
 * that rewrites one clock's fields in place.
 */
package com.torvonix.android.zdclock.e.defaults;

import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.validate.ClockDateUtils;

public final class ClockUtils {
    
    public static boolean isSpecialType(Clock clock) {
		return clock.getClockType() == 30
				&& clock.getSource() == 17;
	}
    
    /**
     * True as soon as any compared field differs: source, lunar string, alarm time, buildDataEx
     * output, name text, end time, start offset and last-checked time. Later comparisons run only
     * when the earlier ones are equal.
     */
    public static boolean isClockChanged(Clock mScheduleReminder, Clock newAlarm){
    	return mScheduleReminder.getSource() != newAlarm.getSource() ||
    			!ClockUtils.isEqualNullable(mScheduleReminder.getLunar(), newAlarm.getLunar()) ||
                mScheduleReminder.getAlarmTime() != newAlarm.getAlarmTime() ||
                !ClockUtils.isEqualNullable(ClockDateUtils.buildDataEx(mScheduleReminder),ClockDateUtils.buildDataEx(newAlarm)) ||
                !ClockUtils.isEqualNullable(mScheduleReminder.getNameText(), newAlarm.getNameText()) ||
                mScheduleReminder.getEndTime() != newAlarm.getEndTime() ||
                mScheduleReminder.getStartOffset() != newAlarm.getStartOffset() ||
                mScheduleReminder.getLastChecked() != newAlarm.getLastChecked();
    }
    
    /**
     * Two nulls count as equal; one null against a value does not.
     */
    private static boolean isEqualNullable(String o1, String o2) {
        if (o1 == null && o2 == null) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        return o1.equals(o2);
    }
    
    /**
     * Mutates and returns the same instance, setting both offsets to Long.MAX_VALUE.
     */
    public static Clock resetToDefaultRepeat(Clock ret) {
		ret.setSource(17);
		ret.setNote("");
		ret.setAlarmTime(0);
		ret.setDuration(0);
		ret.setAttachments(null);
		ret.setStartOffset(Long.MAX_VALUE);
		ret.setEndOffset(Long.MAX_VALUE);
		return ret;
	}
}
