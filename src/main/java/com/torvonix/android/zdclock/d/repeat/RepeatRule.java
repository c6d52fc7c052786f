/*
 * Contract each repeat rule implements: whether it is periodic, a display text, a unit value that
 * may be null, and the next trigger time for an alarm item. Computing that time may fail with a
 * date or loop-gap exception.
 */
package com.torvonix.android.zdclock.d.repeat;

import android.content.Context;

import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.common.screen.DateUtils;

public interface RepeatRule {
    boolean isPeriodic();

    String describe(Context context, AlarmItem alarm);

    Long getUnit(AlarmItem alarm);

    long getNextTime(AlarmItem alarm) throws DateUtils.InvalidDateException, InvalidLoopGapException;

}
