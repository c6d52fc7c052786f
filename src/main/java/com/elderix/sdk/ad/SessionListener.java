/*
 * Reports play-timer start and stop to the controller's event dispatcher as session events. Each
 * event is a Bundle whose "type" is an EventDispatcher.EventType ordinal, and the stop event adds
 * the total seconds as "duration". Failures are logged and never thrown back to the timer.
 */
package com.elderix.sdk.ad;

import android.os.Bundle;

import com.elderix.sdk.playback.PlayTimer;
import com.elderix.sdk.util.Logger;

final class SessionListener implements PlayTimer.Listener {
    final AdManager2 controller;

    SessionListener(AdManager2 controller) {
        this.controller = controller;
    }

    @Override
    public final void onStart() {
        try {
            Bundle b = new Bundle();
            b.putInt("type", EventDispatcher.EventType.SESSION_START.ordinal());
            this.controller.eventDispatcher.dispatch(b);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    @Override
    public final void onStop(int totalSeconds) {
        try {
            Bundle b = new Bundle();
            b.putInt("type", EventDispatcher.EventType.SESSION_END.ordinal());
            b.putInt("duration", totalSeconds);
            this.controller.eventDispatcher.dispatch(b);
        } catch (Throwable t) {
            Logger.e(t);
            // Only a failed end event moves the app state to BACKGROUND, guarded against a missing
            // app state or a missing inner state.
            if (!(this.controller.appState == null || this.controller.appState.getState() == null)) {
                this.controller.appState.getState().setState(SdkScheduler.AppState.ForegroundState.BACKGROUND);
            }
        }
    }
}
