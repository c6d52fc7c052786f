/*
 * Holds its FestivalDetailActivity from construction; each click calls toggleTopBar exactly once,
 * whatever view it came from.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

/**
 * Forwards clicks to the festival screen's toggleTopBar.
 */
final class FestivalDetailSecondActionListener implements View.OnClickListener {
    final FestivalDetailActivity activity;

    FestivalDetailSecondActionListener(FestivalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleTopBar();
    }
}
