/*
 * Retry step for the owning store: bumps its attempt count, stops once that count reaches five,
 * and otherwise either runs the scheduled retry or re-posts the store's retry runnable 120000 ms
 * (two minutes) later.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.util.Logger;

final class AdStatusStore$1 implements Runnable {
    final AdStatusStore owner;

    AdStatusStore$1(AdStatusStore adSessionStore) {
        this.owner = adSessionStore;
    }

    @Override
    public void run() {
        try {
            AdStatusStore.setCount(this.owner, AdStatusStore.getCount(this.owner) + 1);
            // The check comes after the increment, so a count of 4 on entry becomes 5 here and
            // only logs.
            if (AdStatusStore.getCount(this.owner) >= 5) {
                Logger.w("over count " + AdStatusStore.getCount(this.owner));
            } else if (AdStatusStore.isRetryScheduled(this.owner)) {
                AdStatusStore.scheduleRetry(this.owner, AdStatusStore.getRetryState(this.owner));
            } else if (AdStatusStore.getHandler(this.owner) != null) {
                AdStatusStore.getHandler(this.owner).postDelayed(AdStatusStore.getRetryRunnable(this.owner), 120000L);
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }
}
