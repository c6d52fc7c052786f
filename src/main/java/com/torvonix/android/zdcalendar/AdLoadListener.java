/*
 * Forwards a successful native ad load to the activity's onNativeAdLoaded. Load errors are
 * dropped, so the activity hears only of successes.
 */
package com.torvonix.android.zdcalendar;

import com.pingstart.adsdk.NativeListener;

final class AdLoadListener implements NativeListener {
	
	final ZDCalendarActivity activity;
	AdLoadListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAdLoaded(com.pingstart.adsdk.NativeAd nativeAd) {
		activity.onNativeAdLoaded();
	}
	
	@Override
	public final void onAdError() {
	}
	
}
