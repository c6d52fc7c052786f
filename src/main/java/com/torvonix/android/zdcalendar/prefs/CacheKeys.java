/*
 * Builds a cache key from a generated id followed by the suffix "c".
 */
package com.torvonix.android.zdcalendar.prefs;

import com.torvonix.android.zdclock.util.IdUtil;

public final class CacheKeys {
    public static String buildKey() {
        return IdUtil.generateId() + "c";
    }
}
