package com.torvonix.android.zdcalendar.bus;

/**
 * Posted when the choice of device calendars shown in a calendar changes.
 */
public final class LocalCalendarChangedEvent {
    public final boolean hasLocalChange;
    public final String[] localSyncIds;

    public LocalCalendarChangedEvent(boolean hasLocalChange, String[] localSyncIds) {
        this.hasLocalChange = hasLocalChange;
        this.localSyncIds = localSyncIds;
    }
}
