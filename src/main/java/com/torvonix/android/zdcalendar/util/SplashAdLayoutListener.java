/*
 * Waits for the splash container's first global layout, then starts the splash ad inside it and
 * stores the SplashAD on the ad manager. The listener removes itself before anything else, so
 * later layout passes do not create more ads. It also holds the activity and placeholder that
 * SplashAdListener2 reaches through its owner field.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.qq.e.ads.splash.SplashAD;
import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class SplashAdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final AdManager2 adManager;
	final ViewGroup container;
	final Activity activity;
	final View placeholderView;

	SplashAdLayoutListener(AdManager2 adManager, ViewGroup container,
			Activity activity, View placeholderView) {
		this.adManager = adManager;
		this.container = container;
		this.activity = activity;
		this.placeholderView = placeholderView;
	}

	@Override
	public final void onGlobalLayout() {
		container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		EventLogger.logKeyValue("开屏广告", "广点通开屏广告", "广告准备展示");
		adManager.splashAd = new SplashAD(activity, container, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashAdListener2(this), 5000);
	}
}
