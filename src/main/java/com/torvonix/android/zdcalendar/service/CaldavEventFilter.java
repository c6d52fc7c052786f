/*
 * Event filter bound to a CaldavSyncService. It accepts non-null events with no originalId that
 * either carry an rrule or start at or after the service's syncStartTime.
 */
package com.torvonix.android.zdcalendar.service;

import com.torvonix.android.zdcalendar.event.mapper.EventFilter;
import com.torvonix.android.zdcalendar.event.model.Event;

final class CaldavEventFilter implements EventFilter {

    final CaldavSyncService service;

    CaldavEventFilter(CaldavSyncService service) {
        this.service = service;
    }

    @Override
    public final boolean accept(Event e) {
        // Recurring events pass whatever their start date, so an old series start still gets
        // through.
        return e != null && e.originalId == null
                && (e.rrule != null
                || e.startDate.getTime() >= service.syncStartTime);
    }
}
