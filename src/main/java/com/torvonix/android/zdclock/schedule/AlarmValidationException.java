package com.torvonix.android.zdclock.schedule;

/**
 * The next time of an item falls after its end time.
 */
public final class AlarmValidationException extends Exception {
}
