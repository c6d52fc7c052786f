package org.osaf.caldav4j.exceptions;

/** Stands in for caldav4j's (org.osaf.caldav4j) failure of a CalDAV step. */
public class CalDAV4JException extends Exception {
    public CalDAV4JException(String message) {
        super(message);
    }

    public CalDAV4JException(String message, Throwable cause) {
        super(message, cause);
    }
}
