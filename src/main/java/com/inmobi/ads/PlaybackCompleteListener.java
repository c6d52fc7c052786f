/*
 * Hands MediaPlayer completion events to the owning VideoAdView's handlePlaybackComplete, catching
 * any exception it throws and logging only its message at debug level, so the exception does not
 * propagate back into the MediaPlayer callback.
 */
package com.inmobi.ads;

import android.media.MediaPlayer;

import com.inmobi.commons.core.utilities.Logger;

final class PlaybackCompleteListener implements MediaPlayer.OnCompletionListener {
    final VideoAdView videoPlayer;

    PlaybackCompleteListener(VideoAdView videoAdView) {
        videoPlayer = videoAdView;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        try {
            videoPlayer.handlePlaybackComplete();
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.DEBUG, VideoAdView.TAG,
                    "SDK encountered unexpected error in handling the media playback complete event; " + e.getMessage());
        }
    }
}
