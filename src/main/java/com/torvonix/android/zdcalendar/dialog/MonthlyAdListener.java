package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

/**
 * Both callbacks make fullView visible, so either ad outcome reveals the same view.
 */
final class MonthlyAdListener implements com.pingstart.adsdk.m {
    MonthlyAdListener(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a() {
        owner.fullView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void a(com.pingstart.adsdk.a.a_2 ad) {
        owner.fullView.setVisibility(View.VISIBLE);
    }

    final MonthlyCalendarFragment owner;
}
