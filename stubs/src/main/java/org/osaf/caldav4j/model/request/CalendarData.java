package org.osaf.caldav4j.model.request;

/** Stands in for caldav4j's (org.osaf.caldav4j) calendar-data element of a CalDAV report. */
public class CalendarData {
    final String prefix;

    public CalendarData(String caldavPrefix) {
        this.prefix = caldavPrefix;
    }
}
