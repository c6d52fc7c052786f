package org.osaf.caldav4j.model.response;

import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.util.QName;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for caldav4j's (org.osaf.caldav4j) one response of a multistatus answer: its href,
 * its status and the properties its propstats found.
 */
public class CalDAVResponse {
    private static final String DAV = "DAV:";
    private final Element response;

    public CalDAVResponse(Element response) {
        this.response = response;
    }

    public String getHref() {
        Element href = child(response, "href");
        return href == null ? null : href.getTextContent().trim();
    }

    /** The response's own status, else the first propstat's. */
    public int getStatusCode() {
        Element status = child(response, "status");
        if (status == null) {
            Element propstat = child(response, "propstat");
            status = propstat == null ? null : child(propstat, "status");
        }
        return status == null ? 0 : parseStatus(status.getTextContent());
    }

    /** The named property from a propstat that found it (2xx), or null. */
    public Property getProperty(QName name) {
        for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!isDav(n, "propstat")) {
                continue;
            }
            Element status = child((Element) n, "status");
            int code = status == null ? 200 : parseStatus(status.getTextContent());
            Element prop = child((Element) n, "prop");
            if (prop == null || code / 100 != 2) {
                continue;
            }
            for (Node p = prop.getFirstChild(); p != null; p = p.getNextSibling()) {
                if (p instanceof Element && name.getLocalName().equals(p.getLocalName())
                        && name.getNamespaceURI().equals(p.getNamespaceURI())) {
                    return new DavProperty((Element) p, code, getHref());
                }
            }
        }
        return null;
    }

    public String getETag() {
        Property etag = getProperty(new QName(DAV, "getetag"));
        return etag == null ? null : etag.getPropertyAsString().trim();
    }

    private static int parseStatus(String line) {
        String[] parts = line.trim().split("\\s+");
        try {
            return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isDav(Node n, String localName) {
        return n instanceof Element && localName.equals(n.getLocalName()) && DAV.equals(n.getNamespaceURI());
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isDav(n, localName)) {
                return (Element) n;
            }
        }
        return null;
    }
}
