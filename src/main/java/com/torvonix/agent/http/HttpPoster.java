package com.torvonix.agent.http;

import com.torvonix.agent.util.HttpResponse2;
import com.torvonix.common.screen.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** POSTs the agent's JSON. */
public final class HttpPoster {

    private static final int TIMEOUT = 15000;

    private HttpPoster() {
    }

    /** POSTs body as JSON; a failed connection or a non-2xx answer is an unsuccessful response. */
    public static HttpResponse2 post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            byte[] data = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return read(conn);
        } catch (IOException e) {
            return new HttpResponse2(false, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static HttpResponse2 read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        boolean ok = code >= 200 && code < 300;
        InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
        String text = null;
        if (in != null) {
            try {
                text = StreamUtils.readString(in);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        return new HttpResponse2(ok, text);
    }
}
