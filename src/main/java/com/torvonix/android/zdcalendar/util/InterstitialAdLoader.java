package com.torvonix.android.zdcalendar.util;

import android.app.Activity;

import com.intowow.sdk.InterstitialAd;
import com.torvonix.android.zdcalendar.splash.SplashManager;
import com.torvonix.android.zdclock.model.weather.CardInfo;

public final class InterstitialAdLoader {

	/**
	 * 加载插屏广告
	 * @param activity
	 * @param display 当前展示的display
	 * @param sin 插屏广告
	 */
	public static String loadInterstitial(Activity activity, SplashManager.SplashDisplay display,
			InterstitialAd sin, CardInfo ci) {
		// The listener holds the activity, card info, ad and display, and is attached before
		// loadAd so no load result arrives without a listener.
		sin.setAdListener(new InterstitialAdCallback(activity, ci, sin, display));
		
		// auto-close banner after click
		sin.setAutoCloseWhenEngaged(true);
		sin.loadAd();
		// Always returns an empty string.
		return "";
	}
}
