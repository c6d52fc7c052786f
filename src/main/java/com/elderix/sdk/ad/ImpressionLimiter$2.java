/*
 * Prepared-listener wrapper that starts playback as soon as the media player is prepared, then
 * forwards the event to the optional wrapped listener, which therefore sees a player that is
 * already playing.
 */
package com.elderix.sdk.ad;

import android.media.MediaPlayer;

final class ImpressionLimiter$2 implements MediaPlayer.OnPreparedListener {
    final ImpressionLimiter owner;
    private final MediaPlayer.OnPreparedListener listener;

    ImpressionLimiter$2(ImpressionLimiter impressionLimiter, MediaPlayer.OnPreparedListener onPreparedListener) {
        this.owner = impressionLimiter;
        this.listener = onPreparedListener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        if (this.listener != null) {
            this.listener.onPrepared(mediaPlayer);
        }
    }
}
