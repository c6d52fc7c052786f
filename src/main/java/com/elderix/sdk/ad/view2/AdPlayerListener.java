/*
 * Turns end-card and playback callbacks into tracking requests through the AdManager2 singleton.
 * Each reporting callback reads the owner's current adUnit, position, slot, sessionId and appKey,
 * adds the literal "*" and one RequestType, and calls track. The dismiss, hide, show, stop and raw
 * video start, end and progress callbacks send nothing. Every request is skipped while the owner's
 * adUnit is null.
 */
package com.elderix.sdk.ad.view2;

import android.content.Context;

import com.elderix.sdk.ad.card.EndCardFactory;
import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.params.RequestType;

public final class AdPlayerListener implements EndCardFactory.EndCardListener {
    /**
     * Fields are read from the owner on each callback rather than copied, so requests carry
     * whatever the container holds at that moment.
     */
    final AdContainerView owner;

    AdPlayerListener(final AdContainerView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick() {
        // Two requests in fixed order, CLICK_TRACKING and then CLICK, each rechecking adUnit
        // before it is sent.
        if (this.owner.adUnit != null) {
            AdManager2.getInstance((Context)this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.CLICK_TRACKING, this.owner.adUnit);
        }
        if (this.owner.adUnit != null) {
            AdManager2.getInstance((Context)this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.CLICK, this.owner.adUnit);
        }
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onMute() {
        if (this.owner.adUnit != null) {
            AdManager2.getInstance((Context)this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.MUTE, this.owner.adUnit);
        }
    }

    @Override
    public final void onReplay() {
        if (this.owner.adUnit != null) {
            AdManager2.getInstance((Context)this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.REPLAY, this.owner.adUnit);
        }
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onStart() {
        if (this.owner.adUnit != null) {
            // onStart maps to IMPRESSION, so one impression request goes out per onStart call.
            AdManager2.getInstance((Context)this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.IMPRESSION, this.owner.adUnit);
        }
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onUnmute() {
        if (this.owner.adUnit != null) {
            AdManager2.getInstance((Context)this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.UNMUTE, this.owner.adUnit);
        }
    }

    @Override
    public final void onVastVideoComplete() {
        if (this.owner.adUnit != null) {
            AdManager2.getInstance((Context) this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.COMPLETE, this.owner.adUnit);
        }
    }

    @Override
    public final void onVastVideoFirstQuartile() {
        if (this.owner.adUnit != null) {
            AdManager2.getInstance((Context) this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.FIRST_QUARTILE, this.owner.adUnit);
        }
    }

    @Override
    public final void onVastVideoMidpoint() {
        if (this.owner.adUnit != null) {
            AdManager2.getInstance((Context) this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.MIDPOINT, this.owner.adUnit);
        }
    }

    @Override
    public final void onVastVideoStart() {
        if (this.owner.adUnit != null) {
            // The VAST start callback uses RequestType.START, separate from the IMPRESSION request
            // sent by onStart.
            AdManager2.getInstance((Context) this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.START, this.owner.adUnit);
        }
    }

    @Override
    public final void onVastVideoThirdQuartile() {
        if (this.owner.adUnit != null) {
            AdManager2.getInstance((Context) this.owner.activity).track(this.owner.adUnit.getAdId(), this.owner.position, this.owner.slot, this.owner.sessionId, "*", this.owner.appKey, RequestType.THIRD_QUARTILE, this.owner.adUnit);
        }
    }

    @Override
    public final void onVideoEnd() {
    }

    @Override
    public final void onVideoProgress(final int currentTime, final int totalTime) {
    }

    @Override
    public final void onVideoStart() {
    }

}
