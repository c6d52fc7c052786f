package org.osaf.caldav4j.model.response;

import org.apache.webdav.lib.Property;
import org.w3c.dom.Element;

/** Stands in for caldav4j's (org.osaf.caldav4j) property of a multistatus answer. */
final class DavProperty implements Property {
    private final Element element;
    private final int status;
    private final String owningUrl;

    DavProperty(Element element, int status, String owningUrl) {
        this.element = element;
        this.status = status;
        this.owningUrl = owningUrl;
    }

    @Override
    public String getName() {
        return element.getTagName();
    }

    @Override
    public String getLocalName() {
        return element.getLocalName();
    }

    @Override
    public String getNamespaceURI() {
        return element.getNamespaceURI();
    }

    @Override
    public Element getElement() {
        return element;
    }

    @Override
    public String getPropertyAsString() {
        return element.getTextContent();
    }

    @Override
    public int getStatusCode() {
        return status;
    }

    @Override
    public String getOwningURL() {
        return owningUrl;
    }
}
