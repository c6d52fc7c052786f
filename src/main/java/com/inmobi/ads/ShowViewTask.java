/*
 * Runnable that sets the stored container view to VISIBLE, so the change can be posted to run
 * later on a handler's thread.
 */
package com.inmobi.ads;

import android.view.View;

/**
 * Helper class for making a View visible
 *
 */
final class ShowViewTask implements Runnable {
    final View view;
    final NativeAdView nativeView;

    ShowViewTask(NativeAdView view, View fullScreenContainer) {
        this.nativeView = view;
        this.view = fullScreenContainer;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.VISIBLE);
    }
}
