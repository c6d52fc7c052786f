/*
 * Maps splash ad events onto the views held by the layout listener that created it. A click hides
 * the container and placeholder directly. Dismissal and no-ad are posted to the UI thread as
 * runnables, and presentation only logs an event.
 */
package com.torvonix.android.zdcalendar.util;

import android.view.View;

import com.qq.e.ads.splash.SplashADListener;
import com.torvonix.android.zdcalendar.analytics.EventLogger;

final class SplashAdListener2 implements SplashADListener {

	final SplashAdLayoutListener owner;

	SplashAdListener2(SplashAdLayoutListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onADClicked() {
		owner.container.setVisibility(View.GONE);
		owner.placeholderView.setVisibility(View.GONE);
	}
	
	@Override
	public final void onADDismissed() {
		owner.activity.runOnUiThread(new SplashAdDismissRunnable(this));
	}
	
	@Override
	public final void onADPresent() {
		EventLogger.logKeyValue("开屏广告", "广点通开屏广告", "广告展示成功");
	}
	
	@Override
	public final void onNoAD(int code) {
		owner.activity.runOnUiThread(new SplashAdFailRunnable(this));
	}
}
