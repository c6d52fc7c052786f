/*
 * Runs JSON-over-HTTP requests on a caller-supplied executor and reports each outcome through an
 * HttpCallback on the executor's thread. get and post only wrap their arguments in a GetTask or
 * PostTask and queue it. The task opens the connection, reads the whole body, parses it as a
 * JSONObject and calls onSuccess. Otherwise it calls onError with the HTTP status, or with -1 when
 * the failure came before any status was read.
 */
package com.elderix.sdk.ad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.util.Logger;

public final class HttpClient2 {
    public interface HttpCallback {
        void onError(int code);

        void onSuccess(JSONObject json);
    }

    public final class GetTask implements Runnable {
        public final HttpCallback callback;
        public final String url;

        public GetTask(String url, HttpCallback result) {
            // String.valueOf turns a null url into the text "null", which new URL rejects, so the
            // task ends in onError(-1) rather than throwing at construction.
            this.url = String.valueOf(url);
            this.callback = result;
        }

        @Override
        public final void run() {
            InputStream is = null;
            // -1 stays the reported code for any failure before getResponseCode returns, such as a
            // malformed URL, a refused connection or a connect timeout.
            int responseCode = -1;
            HttpURLConnection connection = null;
            try {
                URL target = new URL(this.url);
                if (AdConfigUrls.developMode) {
                    Logger.d("HTTP_GET[%s]", this.url);
                }
                connection = (HttpURLConnection) target.openConnection();
                // Connecting may take up to 30 s and each read up to 60 s. A timeout throws and is
                // reported with whatever code was read so far, so a timeout while reading the body
                // gives onError(200).
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                connection.setRequestMethod("GET");
                // With redirects not followed, a 301 or 302 comes back as the status itself and is
                // handled as a non-200 error.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestProperty("Accept", "application/json");
                // This only asks for gzip; the response's Content-Encoding header decides which
                // decoding branch runs below.
                connection.addRequestProperty("Accept-Encoding", "gzip");
                connection.connect();
                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String contentEncoding = connection.getContentEncoding();
                    StringBuilder sb = new StringBuilder();
                    BufferedReader br;
                    // the body is gzip-compressed only when the server says so
                    if (contentEncoding == null || contentEncoding.toLowerCase().indexOf("gzip") == -1) {
                        // Uncompressed bodies are decoded with the platform default charset, while
                        // the gzip branch decodes UTF-8 explicitly.
                        br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    } else {
                        is = new MultiMemberGzipStream(connection.getInputStream());
                        // The header test is case-insensitive and matches gzip anywhere in the
                        // value. The wrapping stream is kept in is so every exit path can close
                        // it; the plain branch leaves is null.
                        br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    }
                    // Lines are joined without their line breaks, which JSON text never needs,
                    // since raw newlines may appear only between tokens.
                    while (true) {
                        String lineData = br.readLine();
                        if (lineData == null) {
                            break;
                        }
                        sb.append(lineData);
                    }
                    // A body that is not a JSON object throws here and reaches the catch, which
                    // reports onError(200) because the status is already set.
                    JSONObject msg = new JSONObject(sb.toString());
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // A RuntimeException thrown by onSuccess is ignored here, so onError is
                        // not also called.
                        try {
                            this.callback.onSuccess(msg);
                        } catch (RuntimeException ignored) {
                        }
                    } else {
                        this.callback.onError(responseCode);
                    }
                } else {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    this.callback.onError(responseCode);
                }
            } catch (Exception e) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                this.callback.onError(responseCode);
            } catch (Throwable th) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                this.callback.onError(responseCode);
                throw th;
            }
        }
    }

    private final class PostTask implements Runnable {
        public final HttpCallback callback;
        public final JSONObject body;
        public final String url;

        public PostTask(String url, JSONObject body, HttpCallback result) {
            this.url = url;
            this.body = body;
            this.callback = result;
        }

        @Override
        public final void run() {
            // As in GetTask, -1 is reported when no status was read.
            int responseCode = -1;
            HttpURLConnection connection = null;
            JSONObject msg;
            try {
                URL target = new URL(this.url);
                if (AdConfigUrls.developMode) {
                    Logger.d("HTTP_POST[%s]", this.url);
                }
                connection = (HttpURLConnection) target.openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                connection.setRequestMethod("POST");
                connection.setInstanceFollowRedirects(false);
                // Output must be enabled before getOutputStream. Writing the body there opens the
                // connection, so the later connect() call has no further effect.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                // The body is serialized once and sent as UTF-8 bytes; a null body throws here and
                // is reported as onError(-1).
                connection.getOutputStream().write(this.body.toString().getBytes("UTF-8"));
                connection.connect();
                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    StringBuilder response = new StringBuilder();
                    // Unlike GetTask, no gzip is requested, and the reply is decoded with the
                    // platform default charset.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    while (true) {
                        String msgData = reader.readLine();
                        if (msgData == null) {
                            break;
                        }
                        response.append(msgData);
                    }
                    // A 200 reply that is not a JSON object is reported as onError(200), as in
                    // GetTask.
                    msg = new JSONObject(response.toString());
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try {
                            this.callback.onSuccess(msg);
                        } catch (RuntimeException ignored) {
                        }
                    } else {
                        this.callback.onError(responseCode);
                    }
                } else {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    this.callback.onError(responseCode);
                }
            } catch (Exception e) {
                if (connection != null) {
                    connection.disconnect();
                }
                this.callback.onError(responseCode);
            } catch (Throwable th) {
                if (connection != null) {
                    connection.disconnect();
                }
                this.callback.onError(responseCode);
                throw th;
            }
        }
    }

    /**
     * Shared by every request; this class never shuts it down, so its lifecycle belongs to the
     * caller.
     */
    private ExecutorService executor = null;

    public HttpClient2(ExecutorService es) {
        this.executor = es;
    }

    /**
     * Synchronization only serializes the enqueueing; the requests themselves run concurrently if
     * the executor has several threads.
     */
    public final synchronized void get(String path, HttpCallback cb) {
        this.executor.execute(new GetTask(path, cb));
    }

    /**
     * Like get, this queues a task and returns at once, before any network work.
     */
    public final synchronized void post(String url, JSONObject body, HttpCallback callback) {
        this.executor.execute(new PostTask(url, body, callback));
    }
}
