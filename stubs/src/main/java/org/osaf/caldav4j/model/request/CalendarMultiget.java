package org.osaf.caldav4j.model.request;

import org.osaf.caldav4j.CalDAVConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for caldav4j's (org.osaf.caldav4j) calendar-multiget report (RFC 4791 7.9): the
 * properties and calendar data asked for, for each href.
 */
public class CalendarMultiget {
    private final String caldavPrefix;
    private final String davPrefix;
    private final List<PropProperty> properties = new ArrayList<PropProperty>();
    private CalendarData calendarData;
    private List<String> hrefs = new ArrayList<String>();

    public CalendarMultiget(String caldavPrefix, String davPrefix) {
        this.caldavPrefix = caldavPrefix;
        this.davPrefix = davPrefix;
    }

    public void addProperty(PropProperty property) {
        properties.add(property);
    }

    public void setCalendarDataProp(CalendarData calendarData) {
        this.calendarData = calendarData;
    }

    public void setHrefs(List<String> hrefs) {
        this.hrefs = hrefs;
    }

    /** The report as XML. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append('<').append(caldavPrefix).append(":calendar-multiget xmlns:").append(caldavPrefix).append("=\"")
                .append(CalDAVConstants.NS_CALDAV).append("\" xmlns:").append(davPrefix).append("=\"")
                .append(CalDAVConstants.NS_DAV).append("\"><").append(davPrefix).append(":prop>");
        for (PropProperty p : properties) {
            String prefix = CalDAVConstants.NS_CALDAV.equals(p.namespace) ? caldavPrefix : davPrefix;
            xml.append('<').append(prefix).append(':').append(p.name).append("/>");
        }
        if (calendarData != null) {
            xml.append('<').append(calendarData.prefix).append(":calendar-data/>");
        }
        xml.append("</").append(davPrefix).append(":prop>");
        for (String href : hrefs) {
            xml.append('<').append(davPrefix).append(":href>").append(href.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(davPrefix).append(":href>");
        }
        return xml.append("</").append(caldavPrefix).append(":calendar-multiget>").toString();
    }
}
