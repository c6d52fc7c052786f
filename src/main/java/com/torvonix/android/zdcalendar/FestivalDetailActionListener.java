/*
 * Keeps the FestivalDetailActivity given at construction and ignores which view was clicked, so
 * one instance can serve any number of views.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

/**
 * Forwards clicks to the festival screen's finishToHome.
 */
final class FestivalDetailActionListener implements View.OnClickListener {
    final FestivalDetailActivity activity;

    FestivalDetailActionListener(FestivalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finishToHome();
    }
}
