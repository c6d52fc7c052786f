package org.osaf.caldav4j.methods;

/** Stands in for caldav4j's (org.osaf.caldav4j) maker of CalDAV methods. */
public class CalDAV4JMethodFactory {
    public CalDAVReportMethod createCalDAVReportMethod() {
        return new CalDAVReportMethod();
    }

    public PropFindMethod createPropFindMethod() {
        return new PropFindMethod();
    }
}
