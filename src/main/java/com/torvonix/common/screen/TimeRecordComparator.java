/*
 * Orders time records by the moment each stands for: startTime for START_REC records and endTime
 * otherwise, so buildTimeline can interleave begin and end events.
 */
package com.torvonix.common.screen;

import java.util.Comparator;

final class TimeRecordComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        FunctionTimeStatistics.TimeRecord tr1 = (FunctionTimeStatistics.TimeRecord) o1;
        FunctionTimeStatistics.TimeRecord tr2 = (FunctionTimeStatistics.TimeRecord) o2;

        long date1 = 0;
        long date2 = 0;

        if (tr1.state == FunctionTimeStatistics.TimeRecord.START_REC) {
            date1 = tr1.startTime;
        } else {
            date1 = tr1.endTime;
        }

        if (tr2.state == FunctionTimeStatistics.TimeRecord.START_REC) {
            date2 = tr2.startTime;
        } else {
            date2 = tr2.endTime;
        }

        // Compares with explicit branches instead of subtracting, so the long difference is never
        // cast down to an int.
        if (date1 > date2) {
            return 1;
        } else if (date1 < date2) {
            return -1;
        } else {
            return 0;
        }
    }

}
