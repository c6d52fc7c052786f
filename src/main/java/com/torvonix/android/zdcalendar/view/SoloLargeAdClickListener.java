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
     * Reports the click to the ad, then clicks the image, so the button reuses whatever click handling the
     * image has.
     */
    @Override
    public void onClick(View v) {
        nativeAd.performClick();
        adImage.performClick();
    }
}
