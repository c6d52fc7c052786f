package com.torvonix.android.zdclock.logic.impl.error;

/**
 * A clock could not be added.
 */
public final class ClockAddException extends Exception {
}
