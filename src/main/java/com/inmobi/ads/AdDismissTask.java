/*
 * Posted to the main thread when an ad is dismissed: it resets the ad unit's state and then
 * notifies the dismiss listener picked by the loader's callback code.
 */
package com.inmobi.ads;

/**
 * Helper to fire ad dismiss on the UI thread
 *
 */
final class AdDismissTask implements Runnable {
    final AdLoaderCallbacks parent;

    AdDismissTask(AdLoaderCallbacks parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // The state is updated before the listener runs, so a listener that inspects the unit
        // already sees CREATED.
        parent.loader.adUnit.updateState(AdUnit.AdEvent.CREATED);
        AdListener fireListener = parent.loader.adUnit.getDismissListener(parent.loader.callbackCode);
        if (null != fireListener) {
            fireListener.onAdDismissed();
        }
    }
}
