package com.torvonix.android.common.utils;

import android.util.Log;

/**
 * Debug logging under a tag set beforehand (setTag), messages formatted with String.format.
 */
public final class LogUtils {

    private static String tag = "ZDCal";

    private LogUtils() {
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void log(String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }

    /** Logs at once under the current tag, the text as it is. */
    public static void logf(String message) {
        Log.d(tag, message);
    }
}
