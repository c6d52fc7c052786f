/*
 * Forwards each internal ad event to the matching method of the public __AdListener. Any exception
 * the listener throws is logged rather than passed back to the SDK code that raised the event. The
 * three video events (start, end and progress) are forwarded only while the owning EventBus has
 * its videoStarted flag set. EventBus.setAdListener sets that flag and then builds this adapter.
 */
package com.elderix.sdk;

import com.elderix.sdk.util.Logger;
import com.intowow.sdk.AdError;
import com.intowow.sdk.__AdListener;

final class AdListenerAdapter implements EventBus.AdEventCallback {
    private final __AdListener listener;
    /**
     * Read on every video event rather than copied, so the gate follows the owner's current
     * videoStarted value.
     */
    final EventBus owner;

    AdListenerAdapter(EventBus owner, __AdListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onClick2() {
        try {
            this.listener.onAdClicked();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public final void onError(AdError error) {
        try {
            this.listener.onError(error);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public final void onLoaded() {
        try {
            this.listener.onAdLoaded();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public final void onImpression() {
        try {
            this.listener.onAdImpression();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public final void onMute() {
        try {
            this.listener.onAdMute();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public final void onUnmute() {
        try {
            this.listener.onAdUnmute();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public final void onVideoStart() {
        // Video start, end and progress are dropped while videoStarted is false; the other events
        // are always forwarded.
        if(owner.videoStarted) {
            try {
                this.listener.onVideoStart();
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    @Override
    public final void onVideoEnd() {
        if(owner.videoStarted) {
            try {
                this.listener.onVideoEnd();
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    @Override
    public final void onProgress(int position, int duration) {
        if(owner.videoStarted) {
            try {
                this.listener.onVideoProgress(position, duration);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }
}
