package com.torvonix.lib.core.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** AdUnit on HttpURLConnection. */
public final class AdUnitImpl implements AdUnit {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    private HttpURLConnection connection;

    private InputStream open(String url) {
        release();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                release();
                return null;
            }
            return connection.getInputStream();
        } catch (IOException e) {
            release();
            return null;
        }
    }

    @Override
    public InputStream request(String url) {
        return open(url);
    }

    @Override
    public InputStream download(String url) {
        return open(url);
    }

    @Override
    public void release() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
