package org.osaf.caldav4j.methods;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.osaf.caldav4j.model.response.CalDAVResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for caldav4j's (org.osaf.caldav4j) WebDAV methods with an XML body and a multistatus
 * answer (PROPFIND, REPORT): the Depth header, the body, and the answer's responses.
 */
public abstract class MultistatusMethod extends EntityEnclosingMethod {
    private int depth = -1;
    private List<CalDAVResponse> responses;

    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public void setRequestBody(String body) {
        try {
            setRequestEntity(new StringRequestEntity(body, "text/xml", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void addRequestHeaders(HttpState state, HttpConnection conn) throws IOException, HttpException {
        super.addRequestHeaders(state, conn);
        if (depth >= 0) {
            setRequestHeader("Depth", depth == Integer.MAX_VALUE ? "infinity" : Integer.toString(depth));
        }
    }

    /** The responses of the multistatus answer; none when the answer is not one. */
    public Enumeration<CalDAVResponse> getResponses() {
        if (responses == null) {
            responses = new ArrayList<CalDAVResponse>();
            try {
                byte[] body = getResponseBody();
                if (body != null && body.length > 0) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
                    for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                        if ("response".equals(n.getLocalName()) && "DAV:".equals(n.getNamespaceURI())) {
                            responses.add(new CalDAVResponse((org.w3c.dom.Element) n));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Collections.enumeration(responses);
    }
}
