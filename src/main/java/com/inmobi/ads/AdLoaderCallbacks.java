/*
 * Receives ad model events for one loader and relays them to the ad unit's listener selected by
 * the loader's callback code. Most events call that listener directly on the calling thread and do
 * nothing when no listener is registered. Actions go to the ad unit itself. Dismissal is posted to
 * the main thread as an AdDismissTask.
 */
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.inmobi.commons.core.utilities.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Code related to Ads callbacks after AdModel is loaded
 *
 */
final class AdLoaderCallbacks implements AdModel.AdModelListener {
    final AdLoadThread loader;

    AdLoaderCallbacks(@NonNull final AdLoadThread loader) {
        this.loader = loader;
    }

    @Override
    public final void onAdReady() {
        // The listener is looked up on each event rather than cached, so the current registration
        // for the callback code is used.
        AdListener fireListener = loader.adUnit.getListener(loader.callbackCode);
        if (null != fireListener) {
            fireListener.onAdLoadSucceeded();
        }
    }

    @Override
    public final void onAction(final String action, final String gotoId,
                        final Map<String, Object> data) {
        // Actions are handled by the ad unit, not the listener.
        this.loader.adUnit.handleAction(action, gotoId, data);
    }

    @Override
    public final void onRewardsUnlocked(final Map<String, String> rewards) {
        final AdListener fireListener = loader.adUnit.getListener(loader.callbackCode);
        if (null != fireListener) {
            // The rewards are copied into a new HashMap before they are handed to the listener.
            fireListener.onRewardsUnlocked(new HashMap(rewards));
        }
    }

    @Override
    public final void onAdDisplayed() {

        Logger.log(Logger.InternalLogLevel.DEBUG, "InMobi", "Successfully displayed Interstitial for placement id: " + loader.adUnit.getPlacementId());

        AdListener fireListener = loader.adUnit.getListener(loader.callbackCode);
        if (null != fireListener) {
            fireListener.onAdDisplayed();
        }
    }

    @Override
    public final void onAdDismissed() {
        Logger.log(Logger.InternalLogLevel.DEBUG, "InMobi", "Interstitial ad dismissed for placement id: " + loader.adUnit.getPlacementId());

        // Unlike the other events, dismissal is posted to the main looper, where AdDismissTask
        // resets the unit's state before it notifies.
        new Handler(Looper.getMainLooper()).post(new AdDismissTask(this));
    }

    @Override
    public final void onUserLeftApplication() {
        AdListener fireListener = loader.adUnit.getListener(loader.callbackCode);
        if (null != fireListener) {
            fireListener.onUserLeftApplication();
        }
    }

}
