/*
 * Passes every media player error, with its what and extra codes, straight to the owner's
 * handleError.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

class FadeOutListener4ErrorListener implements MediaPlayer.OnErrorListener {
    final FadeOutListener4 owner;

    FadeOutListener4ErrorListener(FadeOutListener4 fadeOutListener4) {
        this.owner = fadeOutListener4;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // MediaPlayer reads this result. True marks the error as handled, while false lets it go
        // on to call the completion listener.
        return this.owner.handleError(mp, what, extra);
    }
}
