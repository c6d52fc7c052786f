/*
 * Per-provider share settings that combine static app data from the share_config.json asset with
 * token data persisted in the share_config SharedPreferences file. loadConfigs builds one instance
 * per requested name and then loads each one's token JSON. Getters read appConfig for keys,
 * secrets and the redirect URI, and tokenData for the token and expiry. put and the setters write
 * tokenData back to preferences as one JSON string under the config's name.
 */
package com.torvonix.android.common.share;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.common.screen.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareConfig {

    private JSONObject appConfig;
    private JSONObject tokenData;

    private Context context;
    private String configName;

    private ShareConfig(Context context, String configName) {
        this.context = context;
        this.configName = configName;
    }

    public static List<ShareConfig> loadConfigs(
    		Context context, String... configNames) {
        // The result is positional: entry i belongs to configNames[i] and is null when that name
        // is null or not found in the asset.
        List<ShareConfig> loaded = new ArrayList<ShareConfig>(configNames.length);
        InputStream is = null;
        try {
            is = context.getAssets().open("share_config.json");
            String json = StreamUtils.readString(is);
            JSONArray src = new JSONArray(json);
            for (int i = 0; i < configNames.length; i++) {
                String configName = configNames[i];
                ShareConfig config;
                if (configName != null) {
                    config = null;
                    // The first array entry with a matching name wins; later duplicates are
                    // ignored.
                    for (int j = 0; j < src.length(); j++) {
                        JSONObject jsonConfig = src.optJSONObject(j);
                        if (jsonConfig != null
                                && TextUtils.equals(configName, jsonConfig.optString("name"))) {
                            config = new ShareConfig(context, configName);
                            config.appConfig = jsonConfig;
                            break;
                        }
                    }
                } else {
                    config = null;
                }

                loaded.add(config);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(is);
        }
        // Token data is read only after the asset stream is closed, once per config that was
        // found.
        for (ShareConfig config : loaded) {
            if (config != null) {
                config.loadTokenData();
            }
        }

        return loaded;
    }

    private boolean loadTokenData() {
        String data = context.getSharedPreferences("share_config",
                Context.MODE_PRIVATE).getString(configName, "{}");
        try {
            tokenData = new JSONObject(data);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public final String getConfigName() {
        return configName;
    }

    public final String getAppKey() {
        return appConfig.optString("app_key", null);
    }

    public final String getAppSecret() {
        return appConfig.optString("app_secret", null);
    }

    public final String getValue(String name) {
        String value = null;
        // Asset values take precedence over stored token values with the same key.
        value = appConfig.optString(name, null);
        if (value == null) {
            value = tokenData.optString(name, null);
        }
        return value;
    }

    public final boolean put(String name, Object value) {
        try {
            tokenData.put(name, value);
            if (tokenData != null) {
                context.getSharedPreferences("share_config", Context.MODE_PRIVATE)
                        .edit().putString(configName, tokenData.toString()).commit();
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public final long getExpiresTime() {
        return tokenData.optLong("expires_time");
    }

    public final void setExpiresTime(long expiresTime) {
        this.put("expires_time", expiresTime);
    }

    public final void setExpiresIn(String expiresIn) {
        // expiresIn is seconds from now: "3600" at a current time of 1000 s stores 4600. Null
        // stores the current time, and a non-numeric string throws NumberFormatException.
        long expiresTime = expiresIn != null ? Long.parseLong(expiresIn) : 0;
        setExpiresTime(System.currentTimeMillis() / 1000 + expiresTime);
    }

    public final void setToken(String token) {
        this.put("token", token);
    }

    public final String getToken() {
        return tokenData.optString("token", null);
    }

    public final String getRedirectUri() {
        return appConfig.optString("redirect_uri", null);
    }
}
