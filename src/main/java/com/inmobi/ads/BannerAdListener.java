/*
 * Turns ad unit events into banner actions. A successful load displays the ad unless the active
 * unit is busy. The other events become messages on the banner's handler: failure sends 2, display
 * 3, dismissal 4, leaving the app 6 and rewards 7. Failure and dismissal also schedule a refresh.
 * Exceptions in the load and dismissal paths are logged instead of being thrown to the caller.
 */
package com.inmobi.ads;

import android.os.Message;

import com.inmobi.commons.core.utilities.Logger;

import java.util.Map;

/**
 * Handler for load and interaction events for banner's ad load
 *
 */
final class BannerAdListener implements AdListener {
    final InMobiBanner banner;

    BannerAdListener(InMobiBanner banner) {
        this.banner = banner;
    }

    /**
     * Receipt needs no banner action; display waits for onAdLoadSucceeded.
     */
    @Override
    public final void onAdReceived(final boolean transitionToCachedAd) {
    }

    @Override
    public final void onAdLoadSucceeded() {

        try {
            // The ad is displayed when there is no active unit or the active unit is not busy;
            // while it is busy, this load is not displayed here.
            if (null == banner.activeAdUnit || !banner.activeAdUnit.isBusy()) {
                banner.displayAd(new BannerDisplayCallback(this));
            }
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.ERROR,
                    InMobiBanner.TAG, "Encountered unexpected error in loading banner ad");
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    InMobiBanner.TAG, "InMobiBanner$2.onAdLoadSucceeded() handler threw unexpected error: " + e.getMessage());
        }
    }

    @Override
    public final void onAdLoadFailed(final AdRequestError adRequestError) {
        try {
            // The error travels as the message object, so the handler can pass it on with code 2.
            Message message = Message.obtain();
            message.what = 2;
            message.obj = adRequestError;
            banner.handler.sendMessage(message);
            // The refresh is scheduled after the failure message is sent.
            banner.scheduleRefresh();
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.ERROR,
                    InMobiBanner.TAG, "Encountered unexpected error in loading banner ad");
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    InMobiBanner.TAG, "InMobiBanner$2.onAdLoadFailed() handler threw unexpected error: " + e.getMessage());
        }
    }

    @Override
    public final void onAdDisplayed() {
        banner.handler.sendEmptyMessage(3);
    }

    @Override
    public final void onAdDismissed() {
        try {
            // On dismissal the refresh is scheduled first, then message 4 is sent.
            banner.scheduleRefresh();
            banner.handler.sendEmptyMessage(4);
        } catch (Exception e) {
            Logger.log(Logger.InternalLogLevel.ERROR,
                    InMobiBanner.TAG, "Encountered unexpected error in closing banner ad");
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    InMobiBanner.TAG, "InMobiBanner$2.onAdDismissed() handler threw unexpected error: " + e.getMessage());
        }
    }

    @Override
    public final void onUserLeftApplication() {
        banner.handler.sendEmptyMessage(6);
    }

    @Override
    public final void onRewardsUnlocked(final Map<Object, Object> rewards) {
        // The rewards map is passed as the message object with code 7.
        Message message = Message.obtain();
        message.what = 7;
        message.obj = rewards;
        banner.handler.sendMessage(message);
    }

    @Override
    public final void onAdWillDisplay() {
    }

}
