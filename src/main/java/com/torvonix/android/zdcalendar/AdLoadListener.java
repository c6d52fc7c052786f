package com.torvonix.android.zdcalendar;

import com.pingstart.adsdk.h;

final class AdLoadListener implements h {
	
	final ZDCalendarActivity activity;
	AdLoadListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void a(com.pingstart.adsdk.a.a_2 nativeAd) {
		activity.onNativeAdLoaded();
	}
	
	@Override
	public final void a() {
	}
	
}
