/*
 * Forwards a click on one native asset's view to the owning native ad view's click handler,
 * passing the asset bound at construction.
 */
package com.inmobi.ads;

import android.view.View;

/**
 * OnClickListener class which binds a NativeAsset to onClick method
 *
 */
final class AdClickListener implements View.OnClickListener {
    final NativeAsset asset;
    final NativeAdView nativeView;

    AdClickListener(NativeAdView nativeView, NativeAsset asset) {
        this.nativeView = nativeView;
        this.asset = asset;
    }

    @Override
    public final void onClick(final View v) {
        nativeView.clickHandler.onAssetClick(asset);
    }
}
