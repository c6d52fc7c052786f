package com.torvonix.agent.http;

import com.torvonix.agent.util.HttpResponse2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** GETs the agent's online config. */
public final class HttpGetter {

    private static final int TIMEOUT = 15000;

    private HttpGetter() {
    }

    /** GETs url with params (URL-encoded) as its query; failures give an unsuccessful response. */
    public static HttpResponse2 get(String url, String params) {
        HttpURLConnection conn = null;
        try {
            String full = url;
            if (params != null && params.length() > 0) {
                full = url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncoder.encode(params, "UTF-8");
            }
            conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            return HttpPoster.read(conn);
        } catch (IOException e) {
            return new HttpResponse2(false, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
