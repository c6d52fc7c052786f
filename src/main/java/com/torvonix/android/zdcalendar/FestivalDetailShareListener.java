/*
 * Keeps no state besides the FestivalDetailActivity given at construction and ignores the clicked
 * view, so each click makes exactly one share call.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

/**
 * Forwards share clicks to the festival screen's shareFestival.
 */
final class FestivalDetailShareListener implements View.OnClickListener {
    final FestivalDetailActivity activity;

    FestivalDetailShareListener(FestivalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.shareFestival();
    }
}
