/*
 * Runnable that starts the owner's video and logs any exception instead of letting it escape to
 * the thread that runs it.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.util.Logger;

class StartTask implements Runnable {
    final FadeOutListener4 owner;

    StartTask(FadeOutListener4 fadeOutListener4) {
        this.owner = fadeOutListener4;
    }

    @Override
    public void run() {
        try {
            this.owner.startVideo();
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
