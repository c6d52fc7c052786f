/*
 * Sends HTTP GET pings and JSON POST requests. Automatic redirect following is turned off, so
 * redirects are followed by hand for up to ten hops, and %%CACHEBUSTER%% in each URL is replaced
 * with the current time in milliseconds. postWithRetry wraps the redirecting POST in up to three
 * attempts with a growing delay held in instance state. That delay carries over between calls on
 * the same sender until a send succeeds, and every public send returns a boolean instead of
 * throwing.
 */
package com.elderix.sdk.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class HttpSender {
    public interface ResponseCallback {
        void onSuccess();
    }

    private boolean debugEnabled = false;
    private int readTimeout = 10000;
    /**
     * Pause before the next POST retry; it grows by 5000 ms per failure up to 180000 ms and resets
     * to 5000 after a success.
     */
    private long retryDelay = 5000;

    private HttpURLConnection openConnection(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The connect timeout is fixed at 5000 ms; only the read timeout can be changed.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod(method);
        // Callers handle redirects themselves so that each hop can be counted and cache-busted.
        conn.setInstanceFollowRedirects(false);
        return conn;
    }

    private static void setJsonHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
    }

    private static void enableInputOutput(HttpURLConnection conn) {
        conn.setDoOutput(true);
        conn.setDoInput(true);
    }

    private static void writeBody(HttpURLConnection conn, JSONObject body) throws IOException {
        OutputStream os = conn.getOutputStream();
        os.write(body.toString().getBytes("UTF-8"));
        os.flush();
        os.close();
    }

    /**
     * Only 302, 301 and 303 count as redirects; other 3xx codes such as 307 are treated as plain
     * failures.
     */
    private static boolean isRedirectCode(int code) {
        if (code == HttpURLConnection.HTTP_OK) {
            return false;
        }
        return code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_MOVED_PERM
                || code == HttpURLConnection.HTTP_SEE_OTHER;
    }

    private static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    public HttpSender(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * The byte argument only selects this overload, which raises the read timeout to 60000 ms.
     */
    public HttpSender(boolean debugEnabled, byte reportTimeout) {
        this.debugEnabled = debugEnabled;
        readTimeout = 60000;
    }

    public final void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Pass 0 as redirectCount; each hop recurses with the count plus one and gives up with false
     * at 10. Any exception also gives false.
     */
    public final boolean getWithRedirects(String url, int redirectCount) {
        boolean success = false;
        HttpURLConnection conn = null;
        url = applyCacheBuster(url);
        // Percent signs are doubled so the URL survives as literal text inside the Logger format
        // string.
        if (debugEnabled) Logger.w("url=[" + url.replaceAll("\\%", "%%") + "] redirectCount[%d]", redirectCount);
        try {
            if (redirectCount >= 10) return success;

            conn = openConnection(url, "GET");
            conn.connect();

            int code = conn.getResponseCode();
            if (debugEnabled) Logger.w("code=[" + code + "]");

            if (isRedirectCode(code)) {
                String location = applyCacheBuster(conn.getHeaderField("Location"));
                success = getWithRedirects(location, redirectCount + 1);
            }
            else {
                success = code == HttpURLConnection.HTTP_OK;
            }
        } catch (Exception ex) {
        } finally {
            disconnectQuietly(conn);
        }

        return success;
    }

    public final boolean postWithRetry(String url, JSONObject body, ResponseCallback callback) {
        boolean sent = false;

        // Runs at most three attempts (i = 2, 1, 0) and sleeps after every failure, including the
        // last. From a fresh sender, three failures sleep 5, 10 and 15 seconds and leave the delay
        // at 20 seconds.
        for (int i = 2; i >= 0; --i) {
            sent = this.postWithRedirect(url, body, 0);
            if (sent) break;

            try {
                Thread.sleep(retryDelay);
            } catch (Exception e) {}

            retryDelay += 5000;
            if (retryDelay > 180000) retryDelay = 180000;
        }

        if (sent) retryDelay = 5000;

        if (sent) {
            // The callback runs only after a success, and it must be non-null in that case.
            callback.onSuccess();
        }

        return sent;
    }

    /**
     * Single POST with no redirect handling or retry; the callback fires only on HTTP 200, after
     * the whole response body has been read.
     */
    public final boolean postOnce(String url, JSONObject body, ResponseCallback callback) {
        boolean sent = false;
        HttpURLConnection conn = null;

        try {
            if (debugEnabled) Logger.w("URL[%s]", url);

            conn = openConnection(url, "POST");
            enableInputOutput(conn);
            setJsonHeaders(conn);
            writeBody(conn, body);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));

                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                callback.onSuccess();
                sent = true;
            }
            else {
                conn.getResponseMessage();
            }
        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            disconnectQuietly(conn);
        }
        return sent;
    }

    /**
     * POST counterpart of getWithRedirects that re-sends the same JSON body to each Location; a
     * missing Location ends with false.
     */
    private boolean postWithRedirect(String url, JSONObject body, int redirectCount) {
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            if (debugEnabled) Logger.w("URL[%s]redirectCount[%d]", url, redirectCount);

            if (redirectCount >= 10) return success;

            conn = openConnection(url, "POST");
            enableInputOutput(conn);
            setJsonHeaders(conn);
            writeBody(conn, body);

            int code = conn.getResponseCode();

            if (isRedirectCode(code)) {
                String location = applyCacheBuster(conn.getHeaderField("Location"));
                if (location != null) {
                    success = postWithRedirect(location, body, redirectCount + 1);
                }
            }
            else {
                if (code == HttpURLConnection.HTTP_OK) {
                    success = true;
                }
            }
        } catch (Exception ex) {

        } finally {
            disconnectQuietly(conn);
        }

        return success;
    }

    /**
     * Replaces every occurrence with a fresh timestamp on each call, so each redirect hop gets its
     * own value.
     */
    private static String applyCacheBuster(String url) {
        if (url == null) return null;
        return url.replaceAll("%%CACHEBUSTER%%", String.valueOf(System.currentTimeMillis()));
    }
}
