package com.torvonix.android.zdclock.logic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers yes/no flags by key, such as "do not ask again" for a card's prompt. Kept in the
 * app's own preferences file, so a flag outlives the process.
 */
public final class FlagStore {
    private static FlagStore instance;
    private final SharedPreferences prefs;

    private FlagStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("flag_store", Context.MODE_PRIVATE);
    }

    public static synchronized FlagStore getInstance(Context context) {
        if (instance == null) {
            instance = new FlagStore(context);
        }
        return instance;
    }

    public void putFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }
}
