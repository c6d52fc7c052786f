package com.torvonix.android.zdclock.schedule;

/**
 * An item whose end comes before its start.
 */
public final class AlarmStateException extends Exception {
    public AlarmStateException(long startMillis, long endMillis) {
        super("end " + endMillis + " before start " + startMillis);
    }
}
