package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.ImageView;

import com.pingstart.adsdk.NativeAd;

final class SoloLargeAdClickListener implements View.OnClickListener {

    final SoloLargeAdLoadListener parent;
    final NativeAd nativeAd;
    final ImageView adImage;

    SoloLargeAdClickListener(SoloLargeAdLoadListener parent, NativeAd nativeAd,
            ImageView adImage) {
        this.parent = parent;
        this.nativeAd = nativeAd;
        this.adImage = adImage;
    }

    /**
     * Clicks the image when it has click handling, so the button reuses it; otherwise reports the click to
     * the ad directly.
     */
    @Override
    public void onClick(View v) {
        if (adImage.hasOnClickListeners()) {
            adImage.performClick();
        } else {
            nativeAd.performClick();
        }
    }
}
