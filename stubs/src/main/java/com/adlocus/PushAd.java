package com.adlocus;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the AdLocus SDK's PushAd: turns on push ads that open the given intent. No push ad
 * service is reachable here, so no push ad ever arrives.
 */
public final class PushAd {
    private PushAd() {
    }

    public static void enablePush(Context context, String appKey, Intent intent) {
    }
}
