/*
 * Turns play-timer start and stop callbacks into session events for the owner's event dispatcher.
 * Each event is a Bundle whose "type" is the ordinal of an EventHub.EventType, so receivers must
 * decode it with the same enum order. The stop event also carries the total seconds under
 * "duration".
 */
package com.elderix.sdk.ad;

import android.os.Bundle;

import com.elderix.sdk.playback.PlayTimer;
import com.elderix.sdk.util.Logger;

final class AdStatusStore$4 implements PlayTimer.Listener {
    final AdStatusStore owner;

    AdStatusStore$4(AdStatusStore adSessionStore) {
        this.owner = adSessionStore;
    }

    @Override
    public void onStart() {
        try {
            Bundle b = new Bundle();
            b.putInt("type", EventHub.EventType.SESSION_START.ordinal());
            AdStatusStore.getEventDispatcher(this.owner).dispatch(b);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    @Override
    public void onStop(int totalSeconds) {
        try {
            Bundle b = new Bundle();
            b.putInt("type", EventHub.EventType.SESSION_END.ordinal());
            b.putInt("duration", totalSeconds);
            AdStatusStore.getEventDispatcher(this.owner).dispatch(b);
        } catch (Throwable t) {
            Logger.e(t);
            // Only a failed end dispatch marks the controller's state as BACKGROUND, and only when
            // both the controller and its state exist; a failed start dispatch is just logged.
            if (!(AdStatusStore.getController(this.owner) == null || AdStatusStore.getController(this.owner).getState() == null)) {
                AdStatusStore.getController(this.owner).getState().setVisibility(TimeProvider.AdState.Visibility.BACKGROUND);
            }
        }
    }
}
