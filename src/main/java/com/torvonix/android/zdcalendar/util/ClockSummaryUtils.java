/*
 * Gets a clock's summary text by delegating to the alarm logic that LogicFactory supplies for the
 * context.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;

public final class ClockSummaryUtils {

	public static String getClockSummary(Context c, Clock clock) {
        return LogicFactory.getAlarmLogic(c).getSummary(clock);
    }
}
