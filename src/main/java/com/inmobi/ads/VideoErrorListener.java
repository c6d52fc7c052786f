/*
 * Handles MediaPlayer errors for a VideoAdView by logging both codes, passing the what code to its
 * error listener, setting the playback state holder's current and target states to the same value,
 * and notifying the video controller. Each of these three collaborators is skipped when it is
 * null.
 */
package com.inmobi.ads;

import android.media.MediaPlayer;

import com.inmobi.commons.core.utilities.Logger;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoAdView videoPlayer;

    VideoErrorListener(VideoAdView videoAdView) {
        videoPlayer = videoAdView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.log(Logger.LogLevel.DEBUG, VideoAdView.TAG, "Media Play Error " + what + "," + extra);
        if (videoPlayer.errorListener != null) {
            videoPlayer.errorListener.onMediaError(what);
        }
        if (videoPlayer.playbackStateHolder != null) {
            videoPlayer.playbackStateHolder.setCurrentState(-1);
            videoPlayer.playbackStateHolder.setTargetState(-1);
        }
        if (videoPlayer.videoController != null) {
            videoPlayer.videoController.onPlaybackError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
