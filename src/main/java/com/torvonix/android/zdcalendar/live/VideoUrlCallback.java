/*
 * Connects NetworkUnavailableDialog's buttons to VideoUrlActivity: retry re-checks the network
 * through refreshNetworkState, and cancel finishes the activity.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.live.view.NetworkUnavailableDialog;

final class VideoUrlCallback implements NetworkUnavailableDialog.NetworkDialogListener {
    final VideoUrlActivity activity;

    VideoUrlCallback(VideoUrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRetry() {
        activity.refreshNetworkState();
    }

    @Override
    public final void onCancel() {
        activity.finish();
    }
}
