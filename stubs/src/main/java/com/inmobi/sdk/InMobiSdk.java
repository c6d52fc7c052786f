package com.inmobi.sdk;

import android.content.Context;

/**
 * Stand-in for the InMobi ad SDK's start-up: with no ad service there is nothing to set up.
 */
public final class InMobiSdk {
    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
    }

    public static void setLogLevel(LogLevel level) {
    }
}
