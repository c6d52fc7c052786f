package com.torvonix.android.common.utils;

import android.util.Log;

/**
 * Debug logging under the tag "ZDCal": trace marks a point reached, debug writes a message
 * (formatted with String.format when arguments are given).
 */
public final class Logger {

    private static final String TAG = "ZDCal";

    private Logger() {
    }

    public static void trace(String where) {
        Log.v(TAG, where);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
