package com.torvonix.android.zdcalendar.splash;

import android.view.View;

import com.inmobi.ads.InMobiNative;

/**
 * 展示开屏广告
 * 
 */
final class SplashAdShower implements Runnable {

	SplashAdShower(final InterstitialAdListener holder, final InMobiNative adView) {
		super();
		this.holder = holder;
		this.adView = adView;
	}

	/**
	 * Shows the ad: image container and skip button first, then the default splash drawable, then the
	 * timeout timer is handed to cancelTimer before the click listener is attached.
	 */
	@Override
	public final void run() {
				holder.container.setVisibility(View.VISIBLE);
				holder.skipButton.setVisibility(View.VISIBLE);

				// 设置默认背景至开屏画面
				holder.splashView.setSplashDrawable(holder.drawable);
				holder.splashView.postInvalidate();

				SplashManager.cancelTimer(holder.manager.timeoutTimer);
				InMobiNative.bind(holder.splashView, adView);
				holder.splashView.setOnClickListener(new SplashAdClickListener(this));
	}

	final InterstitialAdListener holder;
	final InMobiNative adView;
}
