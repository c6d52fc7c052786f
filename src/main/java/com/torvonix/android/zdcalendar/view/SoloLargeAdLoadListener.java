/*
 * Native ad listener for the large ad view. An error hides the view. A successful load shows the
 * cover image and registers it with the ad, adds AdChoices for Facebook ads, and sets the title.
 * It then wires the action button to SoloLargeAdClickListener, shows the view and logs that it was
 * shown.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingstart.adsdk.NativeAd;
import com.pingstart.adsdk.NativeListener;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.util.AdManager2;

final class SoloLargeAdLoadListener implements NativeListener {

    final SoloLargeAdView adView;
    final TextView titleView;
    final Button actionButton;

    SoloLargeAdLoadListener(SoloLargeAdView adView, TextView titleView, Button actionButton) {

        this.adView = adView;
        this.titleView = titleView;
        this.actionButton = actionButton;
    }

    @Override
    public void onAdError() {
        adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(NativeAd wrapper) {
        final ImageView imageView = (ImageView) adView.findViewById(R.id.large_ad_img);
        wrapper.displayCoverImage(imageView);
        // The image is registered before the button's listener is created; that listener later
        // checks whether the image has click listeners of its own.
        adView.adView.registerNativeView(imageView);
        // AdChoices are attached only when the ad object is a com.facebook.ads.NativeAd.
        if (wrapper.getAdObject() instanceof com.facebook.ads.NativeAd) {
            AdManager2.getInstance().attachAdChoices(adView.getContext(), wrapper, adView);
        }

        titleView.setText(wrapper.getTitle());
        actionButton.setOnClickListener(new SoloLargeAdClickListener(this, wrapper, imageView));
        // The view is made visible only after the image, title and button are all set.
        adView.setVisibility(View.VISIBLE);
        // Logs the view's visible field as it stands at this moment.
        EventLogger.logShown(adView.visible);
    }
}
