/*
 * Receives loaded native ads; NativeAdLoadListener calls it only with a non-empty list.
 */
package com.torvonix.android.zdcalendar.util;

import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public interface NativeAdCallback {

	void onAdsLoaded(List<NativeADDataRef> ads);
}
