package com.torvonix.android.common.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the push polling remembers per request URL (preferences "push_store"): the last message id,
 * the server's Last-Modified time and when the URL was last asked; and the signed-in user's id.
 */
public final class PushStore {

    private static PushStore instance;

    private final SharedPreferences prefs;

    private PushStore(Context context) {
        prefs = context.getSharedPreferences("push_store", Context.MODE_PRIVATE);
    }

    public static synchronized PushStore getInstance(Context context) {
        if (instance == null) {
            instance = new PushStore(context.getApplicationContext());
        }
        return instance;
    }

    public long getLastId(String url) {
        return prefs.getLong("last_id_" + url, 0L);
    }

    public void setLastId(String url, long id) {
        prefs.edit().putLong("last_id_" + url, id).commit();
    }

    public long getLastModified(String url) {
        return prefs.getLong("last_modified_" + url, 0L);
    }

    public void setLastModified(String url, long time) {
        prefs.edit().putLong("last_modified_" + url, time).commit();
    }

    public long getLastRequestTime(String url) {
        return prefs.getLong("last_request_" + url, 0L);
    }

    public void setLastRequestTime(String url, long time) {
        prefs.edit().putLong("last_request_" + url, time).commit();
    }

    /** The signed-in user's id, 0 when nobody is signed in. */
    public int getUserId() {
        return prefs.getInt("user_id", 0);
    }
}
