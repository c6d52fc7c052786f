package com.torvonix.android.zdclock.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records, per app key, that the user has answered an app-download prompt, and the answer's
 * flag. A key with a record is not prompted again.
 */
public final class AppDownloadStore {
    private static AppDownloadStore instance;
    private final SharedPreferences prefs;

    private AppDownloadStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_download_records", Context.MODE_PRIVATE);
    }

    public static synchronized AppDownloadStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppDownloadStore(context);
        }
        return instance;
    }

    public void setRecord(String appKey, boolean value) {
        prefs.edit().putBoolean(appKey, value).apply();
    }

    public boolean hasRecord(String appKey) {
        return appKey != null && prefs.contains(appKey);
    }
}
