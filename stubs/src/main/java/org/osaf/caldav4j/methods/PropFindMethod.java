package org.osaf.caldav4j.methods;

/** Stands in for caldav4j's (org.osaf.caldav4j) PROPFIND method. */
public class PropFindMethod extends MultistatusMethod {
    @Override
    public String getName() {
        return "PROPFIND";
    }
}
