package com.inmobi.ads;

import android.view.ViewGroup;

/**
 * Attaches the ad asset to the native view's container
 *
 */
final class DeferredAttachTask implements Runnable {
    final ViewGroup container;
    final NativeAdAsset adAsset;
    final NativeAdView nativeView;

    /**
     * Instantiates a new runnable
     *
     */
    DeferredAttachTask(NativeAdView view, NativeAdAsset asset,
                              ViewGroup container) {
        this.nativeView = view;
        this.adAsset = asset;
        this.container = container;
    }

    /**
     * Runs after construction, so the view may already be destroyed by then. The asset is bound
     * into the container held by containerHolder at run time.
     */
    @Override
    public final void run() {
        // Skip attaching once the view has been destroyed
        if (!nativeView.isDestroyed) {
            nativeView.bindAsset(adAsset, nativeView.containerHolder.getContainer());
        }
    }
}
