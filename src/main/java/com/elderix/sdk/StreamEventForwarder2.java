/*
 * Turns renderer events from a stream ad into tracking calls on the shared ad manager. Each
 * tracked event passes the controller's ad id, slot, placement, properties key, a literal "*", the
 * token, a request type and the ad profile to trackEvent. An event is skipped while the controller
 * has no ad. Start (impression), click, mute, unmute and the VAST start, quartile, midpoint and
 * completion points are tracked; the other callbacks do nothing.
 */
package com.elderix.sdk;

import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.ad.card.EndCardFactory;
import com.elderix.sdk.params.RequestType;

final class StreamEventForwarder2 implements EndCardFactory.EndCardListener
{
    final StreamAdController owner;

    StreamEventForwarder2(final StreamAdController owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onStart()
    {
        // Only adUnit is checked; properties is read directly, so it must be non-null whenever an
        // ad is set.
        if (owner.adUnit != null)
            AdManager2.getInstance(this.owner.activity).trackEvent(this.owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(), "*", this.owner.properties.getToken(), RequestType.IMPRESSION, this.owner.adUnit);
    }

    /**
     * Stop, show, hide, dismiss, replay and the plain video callbacks report nothing.
     */
    @Override
    public final void onStop() {
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onClick()
    {
        // A click is reported twice, first as CLICK_TRACKING and then as CLICK, and each report
        // has its own adUnit check.
        if (owner.adUnit != null)
            AdManager2.getInstance(owner.activity).trackEvent(owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(),
                    "*", this.owner.properties.getToken(), RequestType.CLICK_TRACKING, this.owner.adUnit);
        if (owner.adUnit != null)
            AdManager2.getInstance(owner.activity).trackEvent(owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(),
                    "*", this.owner.properties.getToken(), RequestType.CLICK, this.owner.adUnit);
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onReplay() {
    }

    @Override
    public final void onMute()
    {
        // Mute and unmute each send one event of the matching request type.
        if (owner.adUnit != null)
            AdManager2.getInstance(owner.activity).trackEvent(owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(), "*",
                    this.owner.properties.getToken(), RequestType.MUTE, this.owner.adUnit);
    }

    @Override
    public final void onUnmute()
    {
        if (owner.adUnit != null)
            AdManager2.getInstance(owner.activity).trackEvent(owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(), "*",
                    this.owner.properties.getToken(), RequestType.UNMUTE, this.owner.adUnit);
    }

    @Override
    public final void onVideoStart() {
    }

    @Override
    public final void onVideoEnd() {
    }

    @Override
    public final void onVideoProgress(int position, int duration) {
    }

    @Override
    public final void onVastVideoStart() {
        // The VAST progress points map one to one onto START, FIRST_QUARTILE, MIDPOINT,
        // THIRD_QUARTILE and COMPLETE requests.
        if (owner.adUnit != null)
            AdManager2.getInstance(this.owner.activity).trackEvent(owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(),
                    "*", this.owner.properties.getToken(), RequestType.START, this.owner.adUnit);
    }

    @Override
    public final void onVastVideoFirstQuartile() {
        if (owner.adUnit != null) {
            AdManager2.getInstance(this.owner.activity).trackEvent(this.owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(), "*", this.owner.properties.getToken(), RequestType.FIRST_QUARTILE, this.owner.adUnit);
        }
    }

    @Override
    public final void onVastVideoMidpoint() {
        if (owner.adUnit != null) {
            AdManager2.getInstance(this.owner.activity).trackEvent(this.owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(), "*", this.owner.properties.getToken(), RequestType.MIDPOINT, this.owner.adUnit);
        }
    }

    @Override
    public final void onVastVideoThirdQuartile() {
        if (owner.adUnit != null) {
            AdManager2.getInstance(this.owner.activity).trackEvent(this.owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(), "*", this.owner.properties.getToken(), RequestType.THIRD_QUARTILE, this.owner.adUnit);
        }
    }

    @Override
    public final void onVastVideoComplete() {
        if (owner.adUnit != null) {
            AdManager2.getInstance(this.owner.activity).trackEvent(this.owner.adUnit.getId(), this.owner.slot, this.owner.placement, this.owner.properties.getKey(), "*", this.owner.properties.getToken(), RequestType.COMPLETE, this.owner.adUnit);
        }
    }
}
