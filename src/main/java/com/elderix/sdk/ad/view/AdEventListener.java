/*
 * Relays end-card playback and interaction events for an AdController. Each callback records a
 * tracking event through AdController.trackEvent with a matching RequestType, forwards the event
 * to the listener returned by owner.getListener(), or does both. Listener lookups are
 * null-checked, and exceptions from host callbacks are caught and dropped so they never reach the
 * end-card code. Host video callbacks are gated by owner.videoCallbacks, while the VAST milestone
 * callbacks only record tracking events.
 */
package com.elderix.sdk.ad.view;

import com.elderix.sdk.ad.card.EndCardFactory;
import com.elderix.sdk.params.RequestType;
import com.elderix.sdk.placement.AdProfile;
import com.intowow.sdk.InterstitialAd;

final class AdEventListener implements EndCardFactory.EndCardListener {
    /**
     * Controller whose listener, profile and flags are read on every callback; it is set once in
     * the constructor.
     */
    final AdController owner;

    /**
     * Event listener implementation for ad controller
     */
    AdEventListener(AdController controller) {
        owner = controller;
    }

    @Override
    public final void onShow() {
        try {
            InterstitialAd.__InterstitialAdListener l = owner.getListener();
            if (l != null) {
                l.onAdImpression();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onHide() {
        // Do nothing
    }

    @Override
    public final void onStart() {
        // The impression is recorded here on start, while onShow only notifies the host listener.
        AdController.trackEvent(owner, RequestType.IMPRESSION);
    }

    @Override
    public final void onStop() {
        try {
            InterstitialAd.__InterstitialAdListener l = owner.getListener();
            // A stop is reported to the host as a mute only for ad types that shouldMuteOnStop
            // accepts, and no MUTE tracking event is recorded here, unlike onMute.
            if ( l != null && AdProfile.AdUtils.shouldMuteOnStop(owner.profile.getAdType())) {
                l.onAdMute();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onClick() {
        try {
            // The steps run in order: notifyClick, host callback, optional close, then tracking.
            // Because one try covers them all, an exception in an early step skips the later ones,
            // including both tracking events.
            AdController.notifyClick(owner);

            InterstitialAd.__InterstitialAdListener l = owner.getListener();
            if (l != null) {
                l.onAdClicked();
            }

            // The ad closes on click only when autoCloseOnClick is set and the profile is
            // interactive; a null profile skips the close.
            if (owner.autoCloseOnClick &&
                    owner.profile != null && owner.profile.isInteractive()) {
                owner.close();
            }

            // CLICK_TRACKING is recorded before CLICK, and both are recorded after any close.
            AdController.trackEvent(owner, RequestType.CLICK_TRACKING);
            AdController.trackEvent(owner, RequestType.CLICK);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onDismiss() {
        try {
            // A dismissal closes the controller only when a dismiss listener is set; otherwise the
            // event is ignored.
            if (owner.dismissListener != null) {
                owner.close();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onMute() {
        try {
            AdController.trackEvent(owner, RequestType.MUTE);

            InterstitialAd.__InterstitialAdListener l = owner.getListener();
            if (l != null) {
                l.onAdMute();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onUnmute() {
        try {
            AdController.trackEvent(owner, RequestType.UNMUTE);

            InterstitialAd.__InterstitialAdListener l = owner.getListener();
            if (l != null) {
                l.onAdUnmute();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onReplay() {
        AdController.trackEvent(owner, RequestType.REPLAY);
    }

    @Override
    public final void onVideoStart() {
        // When videoCallbacks is off, the host is never told of video start, end or progress.
        if (owner.videoCallbacks) {
            try {
                InterstitialAd.__InterstitialAdListener l = owner.getListener();
                if (l != null) {
                    l.onVideoStart();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final void onVideoEnd() {
        if (owner.videoCallbacks) {
            try {
                InterstitialAd.__InterstitialAdListener l = owner.getListener();
                if (l != null) {
                    l.onVideoEnd();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final void onVideoProgress(int second, int progress) {
        if (owner.videoCallbacks) {
            try {
                InterstitialAd.__InterstitialAdListener l = owner.getListener();
                if (l != null) {
                    l.onVideoProgress(second, progress);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final void onVastVideoStart() {
        // The VAST milestones record tracking only and run whether or not videoCallbacks is set.
        AdController.trackEvent(owner, RequestType.START);
    }

    @Override
    public final void onVastVideoFirstQuartile() {
        AdController.trackEvent(owner, RequestType.FIRST_QUARTILE);
    }

    @Override
    public final void onVastVideoMidpoint() {
        AdController.trackEvent(owner, RequestType.MIDPOINT);
    }

    @Override
    public final void onVastVideoThirdQuartile() {
        AdController.trackEvent(owner, RequestType.THIRD_QUARTILE);
    }

    @Override
    public final void onVastVideoComplete() {
        AdController.trackEvent(owner, RequestType.COMPLETE);
    }
}
