/*
 * Runnable that calls reload on the stored ad unit, so a reload can be posted to a handler.
 */
package com.inmobi.ads;

/**
 * Reloads an ad unit
 *
 */
final class AdReloadTask implements Runnable {
    final AdUnit adUnit;

    AdReloadTask(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public final void run() {
        adUnit.reload();
    }
}
