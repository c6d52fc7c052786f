/*
 * Native ad callback that makes the monthly fragment's fullView visible in both outcomes, whether
 * the ad loads or fails.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class MonthlyAdListener implements com.pingstart.adsdk.NativeListener {
    MonthlyAdListener(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdError() {
        owner.fullView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdLoaded(com.pingstart.adsdk.NativeAd ad) {
        owner.fullView.setVisibility(View.VISIBLE);
    }

    final MonthlyCalendarFragment owner;
}
