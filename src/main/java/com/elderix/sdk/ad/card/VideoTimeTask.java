/*
 * Reads the click listener's current progress and passes it to each registered progress listener.
 * It then posts owner.timeTask again after 15 ms, so the loop keeps going until the owner's
 * handler is null.
 */
package com.elderix.sdk.ad.card;

import java.util.Iterator;

class VideoTimeTask implements Runnable {
    final FadeOutListener4 owner;

    VideoTimeTask(FadeOutListener4 fadeOutListener4) {
        this.owner = fadeOutListener4;
    }

    @Override
    public void run() {
        int time = this.owner.clickListener.getProgress();
        Iterator it = owner.progressListeners.iterator();
        while (it.hasNext()) {
            ((EventDispatcher) it.next()).dispatchProgress(time);
        }
        if (this.owner.handler != null) {
            this.owner.handler.postDelayed(this.owner.timeTask, 15);
        }
    }
}
