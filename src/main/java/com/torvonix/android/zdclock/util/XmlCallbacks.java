/*
 * Callback type through which a caller writes XML to an XmlSerializer and is given any exception
 * in onError.
 */
package com.torvonix.android.zdclock.util;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class XmlCallbacks {

    public interface XmlWriteCallback {
        public void writeXml(final XmlSerializer xml) throws IOException;
        public void onError(final Exception ex);
    }
}
