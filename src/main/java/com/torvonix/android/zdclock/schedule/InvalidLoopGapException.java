/*
 * Thrown when loop times are missing or a loop gap is out of range.
 */
package com.torvonix.android.zdclock.schedule;

public final class InvalidLoopGapException extends Exception {
}
