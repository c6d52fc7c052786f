/*
 * Receives the pending ad manager's asynchronous answer for an InterstitialAdController. It stores
 * or clears the ad profile, then tells the controller's listener if one is set.
 */
package com.elderix.sdk;

import com.elderix.sdk.ad.PendingAdManager;
import com.elderix.sdk.placement.AdProfile;
import com.intowow.sdk.AdError;

final class InterstitialLoadCallback
        implements PendingAdManager.LoadCallback
{
    final InterstitialAdController owner;

    InterstitialLoadCallback(InterstitialAdController controller)
    {
        owner = controller;
    }

    @Override
    public final void onFailed()
    {
        // Clearing profile makes a later show do nothing and keeps setAdListener from reporting a
        // load.
        owner.profile = null;
        if (owner.adListener != null)
            owner.adListener.onError(AdError.NO_FILL_ERROR);
    }

    @Override
    public final void onReady(AdProfile profile)
    {
        owner.profile = profile;
        if (owner.adListener != null)
            owner.adListener.onAdLoaded();
    }
}
