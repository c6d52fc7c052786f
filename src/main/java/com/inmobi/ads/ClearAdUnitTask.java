/*
 * Runnable that clears one ad unit and catches any exception, logging an internal message with its
 * text plus a generic public error, so nothing propagates out of run.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;

final class ClearAdUnitTask implements Runnable {
    final AdUnitCache cache;
    final AdUnit adUnit;

    ClearAdUnitTask(AdUnitCache cache, AdUnit adUnit) {
        this.cache = cache;
        this.adUnit = adUnit;
    }

    @Override
    public final void run() {
        try {
            this.adUnit.clear();
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.INTERNAL, AdUnitCache.TAG, "Encountered an unexpected error clearing the ad unit: " + e.getMessage());
            Logger.log(Logger.LogLevel.ERROR, "InMobi", "SDK encountered an unexpected error clearing an old ad");
        }
    }
}
