package com.torvonix.agent.util;

import android.content.Context;

import com.torvonix.agent.http.HttpPoster;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * At app start, sends the kept reports (events, then crash reports) to url. What was sent is
 * dropped; what failed is kept for the next start.
 */
public final class StartupTask implements Runnable {

    private static final String[] KEYS = { "zda_agent_cached", "zda_error_cached" };

    private final Context context;
    private final String url;

    public StartupTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        for (String key : KEYS) {
            JSONArray kept = CachedWriteTask.read(context, key);
            if (kept.length() == 0) {
                continue;
            }
            JSONArray failed = new JSONArray();
            for (int i = 0; i < kept.length(); i++) {
                JSONObject report = kept.optJSONObject(i);
                if (report != null && !HttpPoster.post(url, report.toString()).isSuccess()) {
                    failed.put(report);
                }
            }
            CachedWriteTask.write(context, key, failed);
        }
    }
}
