/*
 * Helps talk to the server: it decodes gzip JSON replies into a fixed three-key map and builds GET
 * URLs that carry device, app and user parameters. One lazily created instance holds the
 * application context, which buildRequestUrl needs; parseResponse is static and needs no instance.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.utils.ChannelInfo;

public final class ApiRequestHelper {
    private static ApiRequestHelper instance;
    private Context context;

    private ApiRequestHelper(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized, so two threads that both see null can each build an instance; both wrap
     * the application context.
     */
    public static ApiRequestHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRequestHelper(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns result_code, description and imgs, falling back to -1, "" and "" for any key that is
     * absent or null, or when reading or parsing fails.
     */
    public static Map<String, Object> parseResponse(InputStream inputStream) {
        InputStreamReader streamReader;
        String responseContent = null;
        int resultCode = -1;
        String error = "";
        String imgs = "";

        try {
            // The stream must be gzip-compressed; plain data makes the constructor throw
            // IOException, which leaves all three defaults.
            GZIPInputStream gzipInPut = new GZIPInputStream(inputStream);
            streamReader = new InputStreamReader(gzipInPut);
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuilder resp = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are normalized to CRLF, which the JSON parser treats as whitespace.
                resp.append(line).append("\r\n");
            }

            streamReader.close();
            reader.close();
            responseContent = resp.toString();

            JSONObject jsonResponse;

            jsonResponse = new JSONObject(responseContent);
            if (!jsonResponse.isNull("result_code")) {
                resultCode = jsonResponse.getInt("result_code");
            }

            if (!jsonResponse.isNull("description")) {
                error = jsonResponse.getString("description");
            }

            if (!jsonResponse.isNull("imgs")) {
                imgs = jsonResponse.getString("imgs");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }

        // The map always has these three keys, so callers can read them without null checks on the
        // keys.
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("result_code", resultCode);
        response.put("description", error);
        response.put("imgs", imgs);
        return response;
    }

    /**
     * Appends query parameters to baseUrl with a leading "?", so baseUrl must not already contain
     * a query string.
     */
    public final String buildRequestUrl(String baseUrl)
            throws UnsupportedEncodingException {
        StringBuilder sBuilder = new StringBuilder();
        // Stays -1 unless the account service reports syncing, in which case the user id comes
        // from its next() result.
        long userId = -1;
        if (LogicFactory.getAccountService(context).isSyncing()) {
            userId = LogicFactory.getAccountService(context).next().getUserId();
        }

        // Every text value is URL-encoded as UTF-8; platform is always 0, and user_id is a number
        // and is appended unencoded.
        sBuilder.append(baseUrl)
                .append("?sid="
                        + URLEncoder.encode(ChannelInfo.getSid(context),
                                "UTF-8"))
                .append("&uuid="
                        + URLEncoder.encode(DeviceIds.getUniqueId(context),
                                "UTF-8"))
                .append("&pm="
                        + URLEncoder.encode(AppInfo.getModel(), "UTF-8"))
                .append("&sys="
                        + URLEncoder.encode(AppInfo.getSystemVersion(),
                                "UTF-8"))
                .append("&app_ver="
                        + URLEncoder.encode(
                                "" + AppInfo.getVersionName(context), "UTF-8"))
                .append("&channel="
                        + URLEncoder.encode(ChannelInfo.getChannel(context),
                                "UTF-8"))
                .append("&language="
                        + URLEncoder.encode(Locale.getDefault().toString(),
                                "UTF-8")).append("&platform=" + 0)
                .append("&user_id=" + userId);

        return sBuilder.toString();
    }
}
