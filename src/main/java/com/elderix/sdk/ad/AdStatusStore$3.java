/*
 * Clock that looks up the owner's clock on every now() call and returns its time.
 */
package com.elderix.sdk.ad;

import com.elderix.sdk.callback.Clock;

final class AdStatusStore$3 implements Clock {
    final AdStatusStore owner;

    AdStatusStore$3(AdStatusStore adSessionStore) {
        this.owner = adSessionStore;
    }

    @Override
    public long now() {
        return AdStatusStore.getClock(this.owner).now();
    }
}
