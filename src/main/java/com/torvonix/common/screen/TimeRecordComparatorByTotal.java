package com.torvonix.common.screen;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the summary entries (record, total milliseconds) by total time, largest first.
 */
final class TimeRecordComparatorByTotal implements Comparator<Map.Entry<FunctionTimeStatistics.TimeRecord, Long>> {

    @Override
    public final int compare(Map.Entry<FunctionTimeStatistics.TimeRecord, Long> e1,
            Map.Entry<FunctionTimeStatistics.TimeRecord, Long> e2) {
        return Long.compare(e2.getValue(), e1.getValue());
    }
}
