/*
 * Orders clocks by ascending alarm time, comparing the inner clock of any wrapper.
 */
package com.torvonix.android.zdcalendar.live.util;

import java.util.Comparator;

import com.torvonix.android.zdclock.model.Clock;

final class ClockComparator implements Comparator<Object> {
    @Override
    public final int compare(Object o1, Object o2) {
        Clock c1 = (Clock) o1;
        Clock c2 = (Clock) o2;
        c1 = ClockUnwrapper.unwrap(c1);
        c2 = ClockUnwrapper.unwrap(c2);

        long t1 = c1.getAlarmTime();
        long t2 = c2.getAlarmTime();
        // Explicit comparisons avoid the overflow that subtracting two longs could cause.
        return t1 > t2 ? 1 : t1 == t2 ? 0 : -1;
    }

}
