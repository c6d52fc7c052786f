/*
 * Reports an impression by casting the model to NativeVideoAd and calling its trackImpression with
 * the view.
 */
package com.inmobi.ads;

import android.view.View;

final class BlImpressionListener implements ImpressionTracker.ImpressionCallback {
    @Override
    public final void onImpression(View view, Object adModel) {
        ((NativeVideoAd) adModel).trackImpression(view);
    }
}
