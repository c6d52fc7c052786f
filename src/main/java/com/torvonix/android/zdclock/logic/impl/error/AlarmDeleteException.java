package com.torvonix.android.zdclock.logic.impl.error;

/**
 * A clock that may exist only once is added a second time.
 */
public final class AlarmDeleteException extends Exception {
}
