/*
 * Receives the asynchronous result of EventBus.loadAd and stores the creative, or null on failure,
 * in the owner at once. It then posts a ReadyNotifier or NoFillNotifier2 to the owner's
 * main-thread handler, but only if a callback is set.
 */
package com.elderix.sdk;

import com.elderix.sdk.ad.PendingAdManager;
import com.elderix.sdk.placement.AdProfile;

final class NativeLoadListener implements PendingAdManager.LoadCallback {
    final EventBus owner;
    NativeLoadListener(EventBus owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailed() {
        owner.ad = null;
        if(owner.callback != null && owner.mainHandler != null)
            owner.mainHandler.post(new NoFillNotifier2(this));
    }

    @Override
    public final void onReady(AdProfile ad) {
        owner.ad = ad;
        if(owner.callback != null && owner.mainHandler != null)
            owner.mainHandler.post(new ReadyNotifier(this));
    }
}
