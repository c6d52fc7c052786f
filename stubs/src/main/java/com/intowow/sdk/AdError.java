package com.intowow.sdk;

/**
 * Stand-in for the Intowow ad SDK's AdError: the reason a load ended without an ad.
 */
public final class AdError {
    public static final AdError NO_FILL_ERROR = new AdError();

    private AdError() {
    }
}
