package org.osaf.caldav4j;

import org.apache.webdav.lib.util.QName;
import org.osaf.caldav4j.model.request.PropProperty;

/** Stands in for caldav4j's (org.osaf.caldav4j) names of the WebDAV and CalDAV properties. */
public final class CalDAVConstants {
    public static final String NS_DAV = "DAV:";
    public static final String NS_CALDAV = "urn:ietf:params:xml:ns:caldav";

    public static final PropProperty PROP_GETETAG = new PropProperty(NS_DAV, "getetag");
    public static final QName QNAME_GETETAG = new QName(NS_DAV, "getetag");
    public static final QName QNAME_DISPLAYNAME = new QName(NS_DAV, "displayname");
    public static final QName QNAME_CALENDAR_DESCRIPTION = new QName(NS_CALDAV, "calendar-description");

    private CalDAVConstants() {
    }
}
