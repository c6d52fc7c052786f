/*
 * Supplies the system wall-clock time shifted by a mutable millisecond offset; for example, an
 * offset of -500 reports a time half a second earlier.
 */
package com.elderix.sdk.util;

public final class ClockOffset {
    private long offset = 0;

    public ClockOffset(long offset) {
        this.offset = offset;
    }

    public final long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }
}
