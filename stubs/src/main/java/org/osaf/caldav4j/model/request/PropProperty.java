package org.osaf.caldav4j.model.request;

/** Stands in for caldav4j's (org.osaf.caldav4j) name of a property asked for in a request. */
public class PropProperty {
    final String namespace;
    final String name;

    public PropProperty(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }
}
