/*
 * Runs on the UI thread after the splash ad is dismissed, hiding the ad container and placeholder
 * view, then logging that the display ended.
 */
package com.torvonix.android.zdcalendar.util;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class SplashAdDismissRunnable implements Runnable {

	final SplashAdListener2 owner;

	SplashAdDismissRunnable(SplashAdListener2 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.container.setVisibility(View.GONE);
		owner.owner.placeholderView.setVisibility(View.GONE);
		EventLogger.logKeyValue("开屏广告", "广点通开屏广告", "广告展示结束");
	}
}
