package org.osaf.caldav4j.methods;

import org.osaf.caldav4j.model.request.CalendarMultiget;

/** Stands in for caldav4j's (org.osaf.caldav4j) REPORT method. */
public class CalDAVReportMethod extends MultistatusMethod {
    @Override
    public String getName() {
        return "REPORT";
    }

    public void setReportRequest(CalendarMultiget request) {
        setRequestBody(request.toXml());
    }
}
