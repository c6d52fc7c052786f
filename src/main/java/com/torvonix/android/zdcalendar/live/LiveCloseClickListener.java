/*
 * Finishes the live activity and then releases its live fragment, in that order, on each click.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;

final class LiveCloseClickListener implements View.OnClickListener {
    final LiveActivity activity;

    LiveCloseClickListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
        this.activity.liveFragment.release();
    }
}
