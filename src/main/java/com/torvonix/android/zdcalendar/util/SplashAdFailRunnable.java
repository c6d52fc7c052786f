/*
 * Runs on the UI thread when no splash ad arrives, logging the failure first and then hiding the
 * ad container and placeholder view.
 */
package com.torvonix.android.zdcalendar.util;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class SplashAdFailRunnable implements Runnable {

	final SplashAdListener2 owner;

	SplashAdFailRunnable(SplashAdListener2 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		EventLogger.logKeyValue("开屏广告", "广点通开屏广告", "广告展示失败");
		owner.owner.container.setVisibility(View.GONE);
		owner.owner.placeholderView.setVisibility(View.GONE);
	}
}
