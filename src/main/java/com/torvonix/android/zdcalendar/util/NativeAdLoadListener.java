/*
 * Relays native ad load results from the ad SDK to a NativeAdCallback, logging each outcome with
 * the caller's tag string as prefix. A load reaches the callback only when the list is non-null
 * and non-empty and a callback was supplied. An empty or null list, a missing callback, or a no-ad
 * event only produces a log line.
 */
package com.torvonix.android.zdcalendar.util;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvonix.android.common.utils.LogUtils;

import java.util.List;

final class NativeAdLoadListener implements NativeAD.NativeAdListener {

	final AdManager2 adManager;
	final String tag;
	final NativeAdCallback callback;

	NativeAdLoadListener(AdManager2 adManager, String tag, NativeAdCallback callback) {
		this.adManager = adManager;
		this.tag = tag;
		this.callback = callback;
	}

	@Override
	public final void onADError(NativeADDataRef ad, int errorCode) {
		
	}

	@Override
	public final void onADLoaded(List<NativeADDataRef> ads) {
		if (ads != null && ads.size() > 0 && callback != null) {
			LogUtils.setTag("ZDCal:D:ZdAdManager");
			LogUtils.log(tag + "ad loaded " + ads.size());
			callback.onAdsLoaded(ads);
		} else {
			LogUtils.setTag("ZDCal:D:ZdAdManager");
			LogUtils.log(tag + "ad loaded but no ad");
		}
	}

	@Override
	public final void onADStatusChanged(NativeADDataRef ad) {
	}

	@Override
	public final void onNoAD(int errorCode) {
		LogUtils.setTag("ZDCal:D:ZdAdManager");
		LogUtils.log(tag + " gdt no ad: " + errorCode);
	}
}
