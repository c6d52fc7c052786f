package com.torvonix.lib.core.http;

import java.io.InputStream;

/**
 * One HTTP exchange of the update service: the answer's body as a stream, then release().
 */
public interface AdUnit {

    /** The body of a GET of url (the update descriptor), or null when it fails. */
    InputStream request(String url);

    /** The body of a GET of url (a package download), or null when it fails. */
    InputStream download(String url);

    /** Closes the connection. */
    void release();
}
