/*
 * Maps playback and interaction callbacks from a video ad to AdContainerView.reportEvent, passing
 * the owning container and one AdEventType per callback. The stop, dismiss, show, hide and raw
 * video start, end and progress callbacks report nothing. The VAST start, quartile, midpoint and
 * completion callbacks each report their matching event.
 */
package com.elderix.sdk.ad.view2;

import com.elderix.sdk.ad.card.VideoTimeUpdater;
import com.elderix.sdk.params.AdEventType;

class AdContainerListener implements VideoTimeUpdater.EventListener2 {
    /**
     * Container handed back on every report; set once by the constructor.
     */
    final AdContainerView container;

    AdContainerListener(AdContainerView owner) {
        super();
        this.container = owner;
    }

    @Override
    public void onStart() {
        AdContainerView.reportEvent(this.container, AdEventType.IMPRESSION);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onClick() {
        // A click reports CLICK_TRACKING first, then CLICK, as two separate events in that order.
        AdContainerView.reportEvent(this.container, AdEventType.CLICK_TRACKING);
        AdContainerView.reportEvent(this.container, AdEventType.CLICK);
    }

    @Override
    public void onMute() {
        AdContainerView.reportEvent(this.container, AdEventType.MUTE);
    }

    @Override
    public void onUnmute() {
        AdContainerView.reportEvent(this.container, AdEventType.UNMUTE);
    }

    @Override
    public void onReplay() {
        AdContainerView.reportEvent(this.container, AdEventType.REPLAY);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoEnd() {
    }

    @Override
    public void onVideoProgress(int currentTime, int totalTime) {
    }

    @Override
    public void onVastVideoStart() {
        // Only the VAST start callback reports VIDEO_START; the plain onVideoStart callback above
        // reports nothing.
        AdContainerView.reportEvent(this.container, AdEventType.VIDEO_START);
    }

    @Override
    public void onVastVideoFirstQuartile() {
        AdContainerView.reportEvent(this.container, AdEventType.FIRST_QUARTILE);
    }

    @Override
    public void onVastVideoMidpoint() {
        AdContainerView.reportEvent(this.container, AdEventType.MIDPOINT);
    }

    @Override
    public void onVastVideoThirdQuartile() {
        AdContainerView.reportEvent(this.container, AdEventType.THIRD_QUARTILE);
    }

    @Override
    public void onVastVideoComplete() {
        AdContainerView.reportEvent(this.container, AdEventType.COMPLETE);
    }
}
