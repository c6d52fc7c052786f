/*
 * Queued task that, once due, checks whether a profile's assets are on disk and either reports the
 * profile ready or marks it as still needing creatives, both through the shared PendingAdManager.
 * isDue compares a clock value with the stored timestamp, and getKey gives the profile id as text.
 * Two Runnable helpers make blocking HTTP GET and POST requests, parse a JSON object from a 200
 * response and report through FetchCallback. Each helper calls exactly one of onSuccess or
 * onError, from its finally block.
 */
package com.elderix.sdk.ad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import com.elderix.sdk.callback.QueuedTask;
import com.elderix.sdk.config.AdConfigUrls;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.util.DownloadChecker;
import com.elderix.sdk.util.Logger;

public final class ProfileFetchTask implements QueuedTask {
    final PendingAdManager callback;
    private final int profileId;
    private final long timestamp;

    ProfileFetchTask(PendingAdManager pendingAdManager, int profileId, long timestamp) {
        this.callback = pendingAdManager;
        this.profileId = profileId;
        this.timestamp = timestamp;
    }

    @Override
    public void execute() {
        // Without a host, or when the host has no profile for this id, the task ends without
        // reporting anything.
        if (this.callback.adHost == null) return;
        AdProfile adProfile = this.callback.adHost.getProfile(this.profileId);
        if (adProfile == null) return;
        // If any asset is missing on disk, the profile is reported as needing creatives with a
        // null message and is not marked ready.
        if (!DownloadChecker.isAllDownloaded(this.callback.getContext(), adProfile.getAssets())) {
            this.callback.markNeedCreative(this.profileId, null);
            return;
        }
        this.callback.onProfileReady(adProfile);
    }

    @Override
    public boolean isDue(long now) {
        // Due once now has reached the timestamp: with timestamp 1000, now 999 gives -1 and is not
        // due, while now 1000 gives 0 and is due.
        if (now - this.timestamp >= 0L) {
            return true;
        }
        return false;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String getKey() {
        // The key is the decimal profile id, so profile 42 is keyed as "42".
        return new StringBuilder(String.valueOf(this.profileId)).toString();
    }

    public static interface FetchCallback {
        public void onSuccess(JSONObject result);

        public void onError(int responseCode);
    }

    private class HttpGetTask implements Runnable {
        public final String url;
        public final FetchCallback callback;

        public HttpGetTask(String baseUrl, String suffix, FetchCallback fetchCallback) {
            // A null suffix counts as empty, so base "a/b" with a null suffix yields "a/b";
            // String.valueOf turns a null base into the text "null".
            suffix = suffix == null ? "" : suffix;
            this.url = new StringBuilder(String.valueOf(baseUrl)).append(suffix).toString();
            this.callback = fetchCallback;
        }

        @Override
        public void run() {
            // -1 stays as the reported code when the url is malformed or the connection fails
            // before a status is read.
            int responseCode = -1;
            HttpURLConnection httpURLConnection = null;
            InputStream gzipStream = null;
            JSONObject result = null;
            try {
                URL requestUrl = new URL(this.url);
                if (AdConfigUrls.developMode) {
                    Logger.d("HTTP_GET[%s]", this.url);
                }
                httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setReadTimeout(60000);
                httpURLConnection.setRequestMethod("GET");
                // Redirects are not followed, so a 3xx status is not 200 and ends in onError with
                // that status.
                httpURLConnection.setInstanceFollowRedirects(false);
                httpURLConnection.setRequestProperty("Accept", "application/json");
                // gzip is only requested here; the body is treated as compressed only when the
                // response's Content-Encoding contains "gzip" in any letter case.
                httpURLConnection.addRequestProperty("Accept-Encoding", "gzip");
                httpURLConnection.connect();
                responseCode = httpURLConnection.getResponseCode();
                if (responseCode == 200) {
                    String contentEncoding = httpURLConnection.getContentEncoding();
                    StringBuilder builder = new StringBuilder();
                    BufferedReader bufferedReader;
                    if (contentEncoding != null && contentEncoding.toLowerCase().indexOf("gzip") != -1) {
                        // In the gzip case the raw stream is wrapped in AdManager2 and read as
                        // UTF-8; the plain branch uses the platform default charset.
                        gzipStream = new AdManager2(httpURLConnection.getInputStream());
                        bufferedReader = new BufferedReader(new InputStreamReader(gzipStream, "UTF-8"));
                    } else {
                        bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    }
                    String line;
                    // Lines are joined without separators before parsing, and for JSON that is
                    // harmless because line breaks between tokens carry no meaning.
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line);
                    }
                    // A body that is not a JSON object throws here, leaving result null, so
                    // onError is called with 200.
                    result = new JSONObject(builder.toString());
                }
            } catch (Exception e) {
                // failures are reported through onError below
            } finally {
                if (gzipStream != null) {
                    try {
                        gzipStream.close();
                    } catch (IOException e) {}
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                // onSuccess runs only for status 200 with a parsed object; every other outcome,
                // including caught exceptions, passes the last known status (or -1) to onError.
                if (responseCode == 200 && result != null) {
                    this.callback.onSuccess(result);
                } else {
                    this.callback.onError(responseCode);
                }
            }
        }
    }

    private class HttpPostTask implements Runnable {
        public final String url;
        public final JSONObject body;
        public final FetchCallback callback;

        public HttpPostTask(String url, JSONObject body, FetchCallback fetchCallback) {
            this.url = url;
            this.body = body;
            this.callback = fetchCallback;
        }

        @Override
        public void run() {
            int responseCode = -1;
            HttpURLConnection httpURLConnection = null;
            JSONObject result = null;
            try {
                URL requestUrl = new URL(this.url);
                if (AdConfigUrls.developMode) {
                    Logger.d("HTTP_POST[%s]", this.url);
                }
                httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setReadTimeout(60000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setInstanceFollowRedirects(false);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.setRequestProperty("Accept", "application/json");
                // The body is written as UTF-8 before connect; getOutputStream already opens the
                // connection, so the later connect call adds nothing. A null body throws here and
                // is reported as onError(-1).
                httpURLConnection.getOutputStream().write(this.body.toString().getBytes("UTF-8"));
                httpURLConnection.connect();
                responseCode = httpURLConnection.getResponseCode();
                if (responseCode == 200) {
                    StringBuilder builder = new StringBuilder();
                    // The response is decoded with the platform default charset, unlike the
                    // request body, which is sent as UTF-8.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line);
                    }
                    result = new JSONObject(builder.toString());
                }
            } catch (Exception e) {
                // failures are reported through onError below
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                // Exactly one callback per request, as in the GET helper: success needs both
                // status 200 and a parsed JSON object.
                if (responseCode == 200 && result != null) {
                    this.callback.onSuccess(result);
                } else {
                    this.callback.onError(responseCode);
                }
            }
        }
    }

}
