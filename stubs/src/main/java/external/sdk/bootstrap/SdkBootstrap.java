package external.sdk.bootstrap;

import android.content.Context;

/** Stand-in for an outside SDK's bootstrap call; initialising does nothing here. */
public final class SdkBootstrap {

    private SdkBootstrap() {
    }

    public static void init(Context context, String appKey) {
    }
}
