package com.torvonix.android.zdclock.logic.impl.error;

/**
 * A clock whose type and loop type do not go together.
 */
public final class AlarmConflictException extends Exception {
}
