package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingstart.adsdk.a.a_2;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.util.AdManager2;

final class SoloLargeAdLoadListener implements com.pingstart.adsdk.m {

    final SoloLargeAdView adView;
    final TextView titleView;
    final Button actionButton;

    SoloLargeAdLoadListener(SoloLargeAdView adView, TextView titleView, Button actionButton) {

        this.adView = adView;
        this.titleView = titleView;
        this.actionButton = actionButton;
    }

    /**
     * On this callback the whole ad view is hidden.
     */
    @Override
    public void a() {
        adView.setVisibility(View.GONE);
    }

    /**
     * Fills the image, title and button first, then makes the view visible, and calls logShown
     * last.
     */
    @Override
    public void a(a_2 wrapper) {
        final ImageView imageView = (ImageView) adView.findViewById(R.id.large_ad_img);
        wrapper.b(imageView);
        adView.adView.a(imageView);
        // AdChoices are attached only when f() is a com.facebook.ads.v.
        if (wrapper.f() instanceof com.facebook.ads.v) {
            AdManager2.getInstance().attachAdChoices(adView.getContext(), wrapper, adView);
        }

        titleView.setText(wrapper.c());
        // The button forwards its clicks to the ad image.
        actionButton.setOnClickListener(new SoloLargeAdClickListener(this, wrapper, imageView));
        adView.setVisibility(View.VISIBLE);
        EventLogger.logShown(adView.visible);
    }
}
