/*
 * Handles a tap on the bound splash ad. It reports the click and opens the landing page, then
 * tears down the splash and records the click for the report and the timeout logic.
 */
package com.torvonix.android.zdcalendar.splash;

import android.view.View;

import com.inmobi.ads.InMobiNative;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;

/**
 * 处理开屏广告点击
 * 
 */
final class SplashAdClickListener implements View.OnClickListener {

	SplashAdClickListener(final SplashAdShower adShower) {
		super();
		this.adShower = adShower;
	}

	@Override
	public final void onClick(final View v) {
					adShower.adView.reportAdClickAndOpenLandingPage(null);
					// Turned off first so that a second tap during the fade-out cannot report
					// another click.
					adShower.holder.splashView.setClickable(false);
					InMobiNative.unbind(adShower.holder.splashView);
					adShower.holder.listener.fadeOutAndRemove(adShower.holder.container, adShower.holder.splashView);
					// Cancels the timer started on first draw, so its task does not fade out the
					// splash a second time.
					SplashManager.cancelTimer(adShower.holder.manager.timer);
					adShower.holder.splashView.setOnFirstDrawListener(null);
					// The timeout runnable checks this flag and skips its own fade-out when it is
					// set.
					adShower.holder.manager.clicked = true;
					ReportUtils.reportAdPosition(adShower.holder.manager.context,
							1, adShower.holder.manager.adId, adShower.holder.manager.adType);
	}

	final SplashAdShower adShower;
}
