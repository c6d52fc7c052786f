package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK. It sends nothing: an event logged while a session is
 * open (and event logging is on) is written to the device log.
 */
public final class FlurryAgent {

    private static boolean logEnabled;
    private static boolean logEvents = true;
    private static String versionName;
    private static int openSessions;

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void setReportLocation(boolean report) {
    }

    public static synchronized void onStartSession(Context context, String key) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static synchronized void logEvent(String eventName, Map<String, String> params) {
        if (logEvents && openSessions > 0) {
            Log.println(logEnabled ? Log.DEBUG : Log.VERBOSE, "FlurryAgent",
                    versionName + " " + eventName + " " + params);
        }
    }
}
