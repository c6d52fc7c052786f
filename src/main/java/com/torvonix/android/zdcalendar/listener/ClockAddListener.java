package com.torvonix.android.zdcalendar.listener;

/**
 * Told when a live content clock has been subscribed (added as an event).
 */
public interface ClockAddListener {
    void onClockAdded();
}
