package com.torvonix.android.zdcalendar.stat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Usage figures waiting for the next statistics upload (preferences "usage_stats"), e.g. the
 * network type (pknt) and the last upload time (pkut).
 */
public final class UsageStore {

    private final SharedPreferences prefs;

    public UsageStore(Context context) {
        prefs = context.getSharedPreferences("usage_stats", Context.MODE_PRIVATE);
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    /** The stored figure, 0 when there is none. */
    public long get(String key) {
        return prefs.getLong(key, 0L);
    }

    /** The figures were uploaded: start afresh. */
    public void commit() {
        prefs.edit().clear().commit();
    }
}
