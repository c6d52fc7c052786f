/*
 * Relays a media player's completion to the owner's handler, where
 * FadeOutListener4.handleCompletion runs with the finished player. If the owner has no handler,
 * the completion is dropped.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

import com.elderix.sdk.util.Logger;

class FadeOutListener4CompletionListener implements MediaPlayer.OnCompletionListener {
    final FadeOutListener4 owner;

    FadeOutListener4CompletionListener(FadeOutListener4 fadeOutListener4) {
        this.owner = fadeOutListener4;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        if (this.owner.handler != null) {
            // Posting moves the work out of the MediaPlayer callback onto the handler's thread.
            // Any exception there is logged rather than rethrown, so it does not propagate out of
            // the handler's message loop.
            this.owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FadeOutListener4.handleCompletion(owner, mp);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            });
        }
    }
}
