package net.beyondapp.basicsdk;

import android.content.Context;

/** Stand-in for the BeyondApp basic SDK's key registration; it only keeps the key. */
public final class AppKeyConfig {

    private final String appKey;

    public AppKeyConfig(Context context, String appKey) {
        this.appKey = appKey;
    }
}
