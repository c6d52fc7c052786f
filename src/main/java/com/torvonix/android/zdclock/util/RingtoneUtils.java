package com.torvonix.android.zdclock.util;

import android.content.Context;

public final class RingtoneUtils {
    /**
     * The uri of a tone shipped as a raw resource, in the form the player opens.
     */
    public static String getRingtonePath(Context context, int rawId) {
        return "android.resource://" + context.getPackageName() + "/" + rawId;
    }
}
