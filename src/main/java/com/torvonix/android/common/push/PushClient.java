/*
 * Fetches push messages over HTTP and filters them. requestPushResult sends a GET with device and
 * app parameters and returns the body only when the server's Last-Modified is newer than the value
 * stored in PushStore. parsePushResult then keeps the JSON only if its id exceeds the stored last
 * id and its limit_time has not passed. Both stored values are keyed by the buildUrl result, so
 * each base URL keeps its own progress.
 */
package com.torvonix.android.common.push;

import android.content.Context;
import android.util.Log;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.common.screen.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushClient {

    /**
     * Builds both the PushStore key and the request prefix that the query string is appended to:
     * base "B" with app id "7" gives "B7?".
     */
    private static String buildUrl(Context context, String baseUrl) {
        return baseUrl + ChannelInfo.getAppId(context) + "?";
    }

    public synchronized static JSONObject fetchPushJson(
            Context context, String baseUrl,
            Map<String, String> params) throws JSONException {
        String result = requestPushResult(context, baseUrl, params);
        JSONObject src = null;
        if (result != null && ((src = parsePushResult(context, baseUrl, result)) != null)) {
            return src;
        }

        return null;
    }

    private static JSONObject parsePushResult(Context context, String baseUrl, String result)
            throws JSONException {
        String url = buildUrl(context, baseUrl);
        PushStore store = PushStore.getInstance(context);
        JSONObject json = new JSONObject(result);
        // Only a strictly larger id is accepted, so a repeated or older message yields null. The
        // new id is stored before the expiry check, so an expired message still advances it.
        if (!json.isNull("id") && json.getLong("id") > store.getLastId(url)) {
            long lastId = json.getLong("id");
            store.setLastId(url, lastId);
        } else {
            return null;
        }

        long limitTime = PushLimit.parseLimitTime(json);
        // limit_time is in seconds, hence the division, and 0 (absent) means no limit. With
        // limit_time 1000 and a current time of 2000 s, the message is dropped.
        if (limitTime > 0 && limitTime < (System.currentTimeMillis() / 1000)) {
            return null;
        }

        return json;
    }

    private static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {

            }
        }
    }

    private static synchronized String requestPushResult(Context context,
            String baseUrl, Map<String, String> params) {
        String url = buildUrl(context, baseUrl);
        PushStore store = PushStore.getInstance(context);
        long lastModified = store.getLastModified(url);

        HttpURLConnection conn = null;
        InputStream is = null;

        try {

            if (params == null) {
                params = new HashMap<String, String>();
            }
            int userId = PushStore.getInstance(context).getUserId();
            params.put("uuid", DeviceIds.getUniqueId(context));
            params.put("pm", AppInfo.getPackageName());
            params.put("ver", AppInfo.getVersionName(context));
            params.put("channel", ChannelInfo.getChannel(context));
            params.put("language", DisplayInfo.getInstance().getLocale());
            params.put("sys", AppInfo.getSystemInfo());
            if (userId != 0) {
                params.put("user_id", String.valueOf(userId));
            }

            String requestUrl = url + HttpUtils.buildQuery(params);
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // Reading a header already sends the request. getLastModified returns 0 when the
            // header is missing, and only a strictly newer value lets the body be read.
            long newLastModified = conn.getLastModified();
            if (newLastModified > lastModified) {
                conn.connect();
            }else{
            	return null;
            }

			is = conn.getInputStream();

			// Accept-Encoding is set by hand, so a gzip body is not unwrapped automatically and is
			// wrapped here instead.
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}

			String result = HttpUtils.readResponse(is);
			// The new Last-Modified is saved only after the whole body was read, so a failed read
			// is retried on the next fetch.
			store.setLastModified(url, newLastModified);

			return result;
		} catch (UnsupportedEncodingException e) {
			Log.e("PushLogicHelper", "getPushResult e=" + e.toString());
		} catch (IOException e) {
			Log.d("PushLogicHelper", "getPushResult e=" + e.toString());
		} finally {
			disconnectQuietly(conn);
			closeQuietly(is);
		}

		return null;
	}
}
