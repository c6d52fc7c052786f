package org.osaf.caldav4j;

import net.fortuna.ical4j.model.Calendar;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.osaf.caldav4j.exceptions.CalDAV4JException;
import org.osaf.caldav4j.methods.CalDAV4JMethodFactory;
import org.osaf.caldav4j.methods.HttpClient;
import org.osaf.caldav4j.util.ICalendarUtils;

/**
 * Stands in for caldav4j's (org.osaf.caldav4j) calendar collection on a server: an event is PUT
 * as root/UID.ics (created or replaced) and DELETEd by its href.
 */
public class CalDAVCollection {
    private String root;
    private final HostConfiguration host;
    private final CalDAV4JMethodFactory methodFactory;
    private final String prodId;

    public CalDAVCollection(String root, HostConfiguration host, CalDAV4JMethodFactory methodFactory, String prodId) {
        this.root = root;
        this.host = host;
        this.methodFactory = methodFactory;
        this.prodId = prodId;
    }

    public String getCalendarCollectionRoot() {
        return root;
    }

    public void setCalendarCollectionRoot(String root) {
        this.root = root;
    }

    public void add(HttpClient client, Calendar calendar) throws CalDAV4JException {
        String path = (root.endsWith("/") ? root : root + "/") + ICalendarUtils.getUIDValue(calendar) + ".ics";
        PutMethod put = new PutMethod(path);
        try {
            put.setRequestEntity(new StringRequestEntity(calendar.toString(), "text/calendar", "utf-8"));
            int status = client.executeMethod(host, put);
            if (status != 201 && status != 204 && status != 200) {
                throw new CalDAV4JException("PUT " + path + ": " + status);
            }
        } catch (CalDAV4JException e) {
            throw e;
        } catch (Exception e) {
            throw new CalDAV4JException("PUT " + path, e);
        } finally {
            put.releaseConnection();
        }
    }

    public void delete(HttpClient client, String href) throws CalDAV4JException {
        DeleteMethod delete = new DeleteMethod(href);
        try {
            int status = client.executeMethod(host, delete);
            if (status != 204 && status != 200 && status != 404) {
                throw new CalDAV4JException("DELETE " + href + ": " + status);
            }
        } catch (CalDAV4JException e) {
            throw e;
        } catch (Exception e) {
            throw new CalDAV4JException("DELETE " + href, e);
        } finally {
            delete.releaseConnection();
        }
    }
}
