/*
 * Relays player events from the creative view created in NativeAdRenderer.attachAd. Some go to the
 * EventBus, some to the callback captured by the renderer, and some to both. Each handler checks
 * for nulls and swallows exceptions; only onStart logs them. onShow, onHide, onReplay and
 * onDismiss are ignored.
 */
package com.elderix.sdk;

import com.elderix.sdk.ad.card.EndCardFactory;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.util.Logger;

final class PlayerEventHandler implements EndCardFactory.EndCardListener {
    private final EventBus owner;
    final EventBus.NativeAdRenderer renderer;

    PlayerEventHandler(EventBus.NativeAdRenderer renderer, EventBus owner) {
        this.renderer = renderer;
        this.owner = owner;
    }

    @Override
    public final void onShow() {}

    @Override
    public final void onHide() {}

    /**
     * Goes through renderer.callback, so AdListenerAdapter forwards it only while videoStarted is
     * set.
     */
    @Override
    public final void onVideoProgress(int position, int duration) {
        try {
            if(this.renderer.callback != null)
                this.renderer.callback.onProgress(position, duration);
        } catch(Exception e) {
        }
    }

    /**
     * The VAST handlers notify only the EventBus, never the callback.
     */
    @Override
    public final void onVastVideoStart() {
        try {
            if(this.owner != null)
                this.owner.onVastVideoStart();
        } catch (Exception e) {
        }
    }
    @Override
    public final void onVastVideoFirstQuartile() {
        try {
            if(this.owner != null)
                this.owner.onVastFirstQuartile();
        } catch (Exception e) {
        }
    }
    @Override
    public final void onVastVideoMidpoint() {
        try {
            if(this.owner != null)
                this.owner.onVastMidpoint();
        } catch (Exception e) {
        }
    }
    @Override
    public final void onVastVideoThirdQuartile() {
        try {
            if(this.owner != null)
                this.owner.onVastThirdQuartile();
        } catch (Exception e) {
        }
    }
    @Override
    public final void onVastVideoComplete() {
        try {
            if(this.owner != null)
                this.owner.onVastVideoComplete();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onVideoStart() {
        try {
            if(this.renderer.callback != null)
                this.renderer.callback.onVideoStart();
        } catch (Exception e) {
        }
    }

    /**
     * The EventBus is told first, then the callback reports an impression; an exception from the
     * first call skips the second.
     */
    @Override
    public final void onStart() {
        try {
            if(this.owner != null)
                this.owner.onStart();
            if(this.renderer.callback != null)
                this.renderer.callback.onImpression();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public final void onVideoEnd() {
        try {
            if(this.renderer.callback != null)
                this.renderer.callback.onVideoEnd();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onStop() {
        try {
            // Reported as a mute only when the ad's type is skippable; a null ad throws here and
            // the catch drops the event.
            if(this.owner != null && this.renderer.callback != null && AdProfile.AdUtils.isSkippable(this.owner.ad.getType()))
                this.renderer.callback.onMute();
        } catch (Exception e) {
        }
    }

    /**
     * Mute and unmute go to the EventBus first, then to the callback.
     */
    @Override
    public final void onMute() {
        try {
            if(this.owner != null)
                this.owner.onMute();
            if(this.renderer.callback != null)
                this.renderer.callback.onMute();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onUnmute() {
        try {
            if(this.owner != null)
                this.owner.onUnmute();
            if(this.renderer.callback != null)
                this.renderer.callback.onUnmute();
        } catch (Exception e) {
        }
    }
    @Override
    public final void onReplay() {}

    @Override
    public final void onDismiss() {}
    /**
     * Clicks from the player reach only the EventBus, not the callback.
     */
    @Override
    public final void onClick() {
        try {
            if(this.owner != null)
                this.owner.onClick();
        } catch (Exception e) {
        }
    }
}
