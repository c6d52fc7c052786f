package org.osaf.caldav4j.util;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;

import org.osaf.caldav4j.exceptions.CalDAV4JException;

/** Stands in for caldav4j's (org.osaf.caldav4j) iCalendar helpers. */
public final class ICalendarUtils {
    private ICalendarUtils() {
    }

    /** The UID of the calendar's first component that has one. */
    public static String getUIDValue(Calendar calendar) throws CalDAV4JException {
        for (Object o : calendar.getComponents()) {
            Property uid = ((Component) o).getProperty(Property.UID);
            if (uid != null) {
                return uid.getValue();
            }
        }
        throw new CalDAV4JException("no UID in the calendar");
    }
}
