/*
 * Reports an impression by casting the model to NativeAd2 and calling its trackImpression with the
 * view.
 */
package com.inmobi.ads;

import android.view.View;

final class BeImpressionListener implements ImpressionTracker.ImpressionCallback {
    @Override
    public final void onImpression(View view, Object adModel) {
        ((NativeAd2) adModel).trackImpression(view);
    }
}
