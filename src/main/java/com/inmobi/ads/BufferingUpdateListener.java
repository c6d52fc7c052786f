/*
 * Forwards MediaPlayer buffering progress to the owning VideoAdView by storing each reported
 * percentage in its bufferPercentage field, overwriting the previous value.
 */
package com.inmobi.ads;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoAdView videoPlayer;

    BufferingUpdateListener(VideoAdView videoAdView) {
        videoPlayer = videoAdView;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        videoPlayer.bufferPercentage = i;
    }
}
