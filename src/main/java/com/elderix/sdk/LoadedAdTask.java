/*
 * Runnable that StreamAdManager.onADLoaded posts to the main thread; it places a deferred ad
 * through loadAd, then clears the owner's processing flag so requestView may issue its next
 * request.
 */
package com.elderix.sdk;

import com.elderix.sdk.placement.AdProfile;
import com.intowow.sdk.RequestInfo;

final class LoadedAdTask implements Runnable {
    private final RequestInfo requestInfo;
    private final Object profile;
    final StreamAdManager owner;

    LoadedAdTask(final StreamAdManager owner, final RequestInfo requestInfo,
            final Object profile) {
        this.owner = owner;
        this.requestInfo = requestInfo;
        this.profile = profile;
    }

    @Override
    public final void run() {
        this.owner.loadAd(requestInfo, (AdProfile) profile);
        this.owner.processing = false;
    }
}
