package com.torvonix.common.screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP helpers on HttpURLConnection: GET/POST of form parameters, uploads, downloads and the
 * server's clock.
 */
public final class HttpUtils {

    private static final int TIMEOUT = 15000;
    /** The sync server; its Date header is the server time. */
    private static final String TIME_URL = "https://calsync.example/";

    private HttpUtils() {
    }

    /** "k1=v1&k2=v2", keys and values URL-encoded as UTF-8; "" for no parameters. */
    public static String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
                if (e.getValue() != null) {
                    sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    private static String withQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String query = buildQuery(params);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + query;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readResponse(InputStream in) throws IOException {
        try {
            return StreamUtils.readString(in);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /** The body of a 2xx answer; any other status is an IOException. */
    private static InputStream body(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + conn.getURL());
        }
        return conn.getInputStream();
    }

    /** The answer's text, or null when the request fails. */
    public static String get(String url) {
        try {
            return readResponse(body(open(url)));
        } catch (IOException e) {
            return null;
        }
    }

    public static String get(String url, Map<String, String> params) {
        try {
            return get(withQuery(url, params));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String fetchUrl(String url) {
        return get(url);
    }

    private static HttpURLConnection postConnection(String url, Map<String, String> params) throws IOException {
        byte[] form = buildQuery(params).getBytes("UTF-8");
        HttpURLConnection conn = open(url);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(form.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(form);
        } finally {
            out.close();
        }
        return conn;
    }

    /** POSTs params as a form and returns the answer's text, or null when the request fails. */
    public static String post(String url, Map<String, String> params) {
        try {
            return readResponse(body(postConnection(url, params)));
        } catch (IOException e) {
            return null;
        }
    }

    public static String postForm(String url, Map<String, String> params) {
        return post(url, params);
    }

    public static String getStrByPost(String url, Map<String, String> params) {
        return post(url, params);
    }

    public static String request(String url, Map<String, String> params) {
        return post(url, params);
    }

    public static String requestString(String url, Map<String, String> params) {
        return post(url, params);
    }

    public static byte[] requestBytes(String url, Map<String, String> params) {
        try {
            return readBytes(body(postConnection(url, params)));
        } catch (IOException e) {
            return null;
        }
    }

    /** POSTs params; the answer is not read beyond its status. */
    public static void postLogout(String url, Map<String, String> params) {
        try {
            HttpURLConnection conn = postConnection(url, params);
            conn.getResponseCode();
            conn.disconnect();
        } catch (IOException e) {
            // nothing to undo
        }
    }

    /** A GET through Apache HttpClient; the caller consumes the entity. Null when it fails. */
    public static HttpEntity getEntity(String url, Map<String, String> params) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(withQuery(url, params)));
            int code = response.getStatusLine().getStatusCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            return response.getEntity();
        } catch (IOException e) {
            return null;
        }
    }

    /** The image at url, or null when it cannot be loaded or decoded. */
    public static Bitmap download(String url) {
        try {
            byte[] data = readBytes(body(open(url)));
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** The address url leads to after redirects, or url itself when it cannot be reached. */
    public static String resolveUrl(String url) {
        try {
            HttpURLConnection conn = open(url);
            conn.setInstanceFollowRedirects(true);
            conn.getResponseCode();
            String resolved = conn.getURL().toString();
            conn.disconnect();
            return resolved;
        } catch (IOException e) {
            return url;
        }
    }

    private static final String BOUNDARY = "----HttpUtilsBoundary7MA4YWxk";

    private static void writeFormFields(OutputStream out, Map<String, String> params) throws IOException {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
        }
    }

    private static void writeFilePart(OutputStream out, String field, String fileName, String contentType,
            byte[] data) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
        out.write(data);
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    private static HttpURLConnection multipart(String url) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        return conn;
    }

    /** POSTs data as the multipart file "file"; the caller reads the answer. */
    public static HttpURLConnection uploadFile(String url, String fileName, String contentType, byte[] data)
            throws IOException {
        HttpURLConnection conn = multipart(url);
        OutputStream out = conn.getOutputStream();
        try {
            writeFilePart(out, "file", fileName, contentType, data);
        } finally {
            out.close();
        }
        return conn;
    }

    /** POSTs params with file as the multipart part "file" and returns the answer's text. */
    public static String uploadByPost(String url, Map<String, String> params, File file) {
        try {
            byte[] data = readBytes(new FileInputStream(file));
            HttpURLConnection conn = multipart(url);
            OutputStream out = conn.getOutputStream();
            try {
                writeFormFields(out, params);
                writeFilePart(out, "file", file.getName(), "application/octet-stream", data);
            } finally {
                out.close();
            }
            return readResponse(body(conn));
        } catch (IOException e) {
            return null;
        }
    }

    /** The server's clock (its Date header), or 0 when it cannot be read. */
    public static long getServerTime() {
        try {
            HttpURLConnection conn = open(TIME_URL);
            conn.setRequestMethod("HEAD");
            conn.getResponseCode();
            long date = conn.getDate();
            conn.disconnect();
            return date;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The server's clock, or this device's when the server cannot be reached. */
    public static long getCurrentTime() {
        long time = getServerTime();
        return time == 0 ? System.currentTimeMillis() : time;
    }

    public static long getTime() {
        return getCurrentTime();
    }

    public static long fetchTypeCal() {
        return getCurrentTime();
    }
}
