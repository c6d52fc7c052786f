/*
 * Routes end-card events for one page of a multi-offer ad into MultiOfferFragment.trackEvent,
 * which records them only while the fragment holds a parsed profile. Unlike the single-ad
 * listener, it never calls a host listener for impressions, clicks or video events. Its only
 * outward call is onCloseAd on the fragment's multi-offer delegate when the card is dismissed.
 * Show, hide, stop and the plain video callbacks are ignored.
 */
package com.elderix.sdk.ad.view;

import com.elderix.sdk.ad.card.EndCardFactory;
import com.elderix.sdk.params.RequestType;

final class MultiOfferAdListener implements EndCardFactory.EndCardListener {
    final MultiOfferFragment fragment;

    MultiOfferAdListener(MultiOfferFragment fgm) {
        fragment = fgm;
    }

    @Override
    public final void onShow() {
        // Do nothing
    }

    @Override
    public final void onHide() {
        // Do nothing
    }

    @Override
    public final void onStart() {
        MultiOfferFragment.trackEvent(fragment, RequestType.IMPRESSION);
    }

    @Override
    public final void onStop() {
        // Do nothing
    }

    @Override
    public final void onClick() {
        // A click is recorded as CLICK_TRACKING and then CLICK; nothing is closed here.
        MultiOfferFragment.trackEvent(fragment, RequestType.CLICK_TRACKING);
        MultiOfferFragment.trackEvent(fragment, RequestType.CLICK);
    }

    @Override
    public final void onMute() {
        MultiOfferFragment.trackEvent(fragment, RequestType.MUTE);
    }

    @Override
    public final void onUnmute() {
        MultiOfferFragment.trackEvent(fragment, RequestType.UNMUTE);
    }

    @Override
    public final void onDismiss() {
        // A dismissal with no delegate attached is dropped.
        if (fragment.multiOfferDelegate != null) {
            fragment.multiOfferDelegate.onCloseAd();
        }
    }

    @Override
    public final void onReplay() {
        MultiOfferFragment.trackEvent(fragment, RequestType.REPLAY);
    }

    @Override
    public final void onVideoStart() {
        // Do nothing
    }

    @Override
    public final void onVideoEnd() {
        // Do nothing
    }

    @Override
    public final void onVideoProgress(int second, int progress) {
        // Do nothing
    }

    @Override
    public final void onVastVideoStart() {
        // Each VAST milestone maps one-to-one onto a RequestType value.
        MultiOfferFragment.trackEvent(fragment, RequestType.START);
    }

    @Override
    public final void onVastVideoFirstQuartile() {
        MultiOfferFragment.trackEvent(fragment, RequestType.FIRST_QUARTILE);
    }

    @Override
    public final void onVastVideoMidpoint() {
        MultiOfferFragment.trackEvent(fragment, RequestType.MIDPOINT);
    }

    @Override
    public final void onVastVideoThirdQuartile() {
        MultiOfferFragment.trackEvent(fragment, RequestType.THIRD_QUARTILE);
    }

    @Override
    public final void onVastVideoComplete() {
        MultiOfferFragment.trackEvent(fragment, RequestType.COMPLETE);
    }
}
