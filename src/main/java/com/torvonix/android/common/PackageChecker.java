package com.torvonix.android.common;

import android.content.Context;

/**
 * Decides whether the package's signing channel must be checked (ChannelChecker does the check).
 */
public final class PackageChecker {

    private PackageChecker() {
    }

    /** Release builds must carry the expected signature; debuggable builds are not checked. */
    public static boolean needsChannelCheck(Context context) {
        return PackageUtils2.isRelease(context);
    }
}
