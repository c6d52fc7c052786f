/*
 * Runnable that asks its MessageDispatcher to refresh; the static getSdk lets the numbered fetch
 * callbacks reach the dispatcher's scheduler.
 */
package com.elderix.sdk.sync;

import com.elderix.sdk.ad.SdkScheduler;

final class RefreshRunnable implements Runnable {

    final MessageDispatcher mDispatcher;

    RefreshRunnable(MessageDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    @Override
    public final void run() {
        this.mDispatcher.refresh();
    }

    static SdkScheduler getSdk(RefreshRunnable runnable) {
        return runnable.mDispatcher.sdk;
    }

}
