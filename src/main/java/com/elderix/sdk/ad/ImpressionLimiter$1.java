/*
 * Wraps a media player's completion listener to end the current reporting session and, when the
 * owning limiter loops, to restart playback from the beginning. On each completion it stops the
 * owner's reporter, notifies the optional callback, and pauses the scheduler's requests. The state
 * that pauseRequests returns decides whether looping may continue. The wrapped listener is called
 * only when playback is not restarted.
 */
package com.elderix.sdk.ad;

import android.media.MediaPlayer;

import com.elderix.sdk.placement.AdProfile;

final class ImpressionLimiter$1 implements MediaPlayer.OnCompletionListener {
    final ImpressionLimiter owner;
    private final int adId;
    private final String placement;
    private final ImpressionLimiter.ImpressionCallback callback;
    private final MediaPlayer.OnCompletionListener listener;
    private final AdProfile profile;

    ImpressionLimiter$1(ImpressionLimiter impressionLimiter, ImpressionLimiter.ImpressionCallback impressionCallback, MediaPlayer.OnCompletionListener onCompletionListener, AdProfile ad, int i, String str) {
        this.owner = impressionLimiter;
        this.callback = impressionCallback;
        this.listener = onCompletionListener;
        this.profile = ad;
        this.adId = i;
        this.placement = str;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ImpressionLimiter.getReporter(this.owner).stop();
        if (this.callback != null) {
            this.callback.onDone();
        }
        TimeProvider.AdState state = AdStatusStore.getScheduler(ImpressionLimiter.getDispatcher(this.owner)).pauseRequests();
        if (ImpressionLimiter.isLooping(this.owner)) {
            // A null state counts as not backgrounded, so looping continues; only a known
            // BACKGROUND visibility ends the loop and hands completion to the wrapped listener.
            if (state == null || state.getVisibility() != TimeProvider.AdState.Visibility.BACKGROUND) {
                ImpressionLimiter.getReporter(this.owner).start(this.profile, this.adId, this.placement);
                // A new reporter session starts on each loop, and unless the owner is persistent
                // it is paused right away.
                if (!ImpressionLimiter.isPersistent(this.owner)) {
                    ImpressionLimiter.getReporter(this.owner).pause();
                }
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } else if (this.listener != null) {
                this.listener.onCompletion(mediaPlayer);
            }
        } else if (this.listener != null) {
            this.listener.onCompletion(mediaPlayer);
        }
    }
}
