/*
 * Adjusts title bar padding as the video enters or leaves fullscreen. Entering always removes the
 * padding. Leaving restores it only when the configuration orientation is not 2, so that
 * orientation keeps the unpadded layout.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.live.view.FullscreenChromeClient;

final class VideoFullscreenListener implements FullscreenChromeClient.FullscreenListener {
    final VideoUrlActivity activity;

    VideoFullscreenListener(VideoUrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFullscreenChanged(boolean fullscreen) {
        if (fullscreen) {
            this.activity.updateTitleBarPadding(false);
        } else if (this.activity.getResources().getConfiguration().orientation != 2) {
            this.activity.updateTitleBarPadding(true);
        }
    }
}
