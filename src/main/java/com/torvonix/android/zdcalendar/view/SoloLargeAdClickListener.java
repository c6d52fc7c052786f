package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.ImageView;

import com.pingstart.adsdk.a.a_2;

final class SoloLargeAdClickListener implements View.OnClickListener {

    final SoloLargeAdLoadListener parent;
    final a_2 nativeAd;
    final ImageView adImage;

    SoloLargeAdClickListener(SoloLargeAdLoadListener parent, a_2 nativeAd,
            ImageView adImage) {
        this.parent = parent;
        this.nativeAd = nativeAd;
        this.adImage = adImage;
    }

    /**
     * Calls b() on the ad, then clicks the image, so the button reuses whatever click handling the
     * image has.
     */
    @Override
    public void onClick(View v) {
        nativeAd.b();
        adImage.performClick();
    }
}
