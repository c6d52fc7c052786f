/*
 * Rejects null events and those with an originalId, keeps any with an rrule, and keeps the rest
 * only if they start no earlier than the service's lastSyncTime.
 */
package com.torvonix.android.zdcalendar.service;

import com.torvonix.android.zdcalendar.event.calendars.CaldavTagStore;
import com.torvonix.android.zdcalendar.event.model.Event;

final class UpcomingEventFilter implements CaldavTagStore.EventPredicate {

    private final CaldavSyncService service;

    UpcomingEventFilter(CaldavSyncService service) {
        this.service = service;
    }

    @Override
    public final boolean accept(Event event) {
        if (event == null || event.originalId != null) {
            return false;
        }
        return event.rrule != null || event.startDate.getTime() >= this.service.lastSyncTime;
    }
}
