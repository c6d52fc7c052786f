package com.torvonix.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends one report that could not be sent to the list kept under key (in the preferences
 * "zda_agent_cache_" + package). StartupTask sends the list later.
 */
public final class CachedWriteTask implements Runnable {

    private final Context context;
    private final JSONObject obj;
    private final String key;

    public CachedWriteTask(Context context, JSONObject obj, String key) {
        this.context = context;
        this.obj = obj;
        this.key = key;
    }

    @Override
    public void run() {
        append(context, key, obj);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("zda_agent_cache_" + context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The reports kept under key, oldest first. */
    public static synchronized JSONArray read(Context context, String key) {
        try {
            return new JSONArray(prefs(context).getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Replaces the reports kept under key. */
    public static synchronized void write(Context context, String key, JSONArray reports) {
        synchronized (AgentConfig.lock) {
            prefs(context).edit().putString(key, reports.toString()).commit();
        }
    }

    public static synchronized void append(Context context, String key, JSONObject obj) {
        JSONArray reports = read(context, key);
        reports.put(obj);
        write(context, key, reports);
    }
}
