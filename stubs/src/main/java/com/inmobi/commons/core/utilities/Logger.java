package com.inmobi.commons.core.utilities;

import android.util.Log;

/**
 * Stand-in for the InMobi ad SDK's internal logger: messages for the publisher (InternalLogLevel)
 * and the SDK's own debug messages (LogLevel) go to android.util.Log at the matching priority.
 */
public final class Logger {
    public enum InternalLogLevel {
        ERROR, DEBUG, INTERNAL
    }

    public enum LogLevel {
        ERROR, DEBUG, INTERNAL
    }

    private Logger() {
    }

    public static void log(InternalLogLevel level, String tag, String message) {
        Log.println(level == InternalLogLevel.ERROR ? Log.ERROR : level == InternalLogLevel.DEBUG ? Log.DEBUG : Log.VERBOSE, tag, message);
    }

    public static void log(LogLevel level, String tag, String message) {
        Log.println(level == LogLevel.ERROR ? Log.ERROR : level == LogLevel.DEBUG ? Log.DEBUG : Log.VERBOSE, tag, message);
    }

    public static void logWithThrowable(LogLevel level, String tag, String message, Throwable throwable) {
        log(level, tag, message + '\n' + Log.getStackTraceString(throwable));
    }
}
