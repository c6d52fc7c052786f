package org.osaf.caldav4j.methods;

/** Stands in for caldav4j's (org.osaf.caldav4j) HTTP client, the commons-httpclient one. */
public class HttpClient extends org.apache.commons.httpclient.HttpClient {
}
