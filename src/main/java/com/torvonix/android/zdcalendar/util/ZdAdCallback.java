/*
 * Receives the single LargeAd parsed from a successful ad server response.
 */
package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.zdclock.model.ad.LargeAd;

public interface ZdAdCallback {

	void onZdAdLoaded(LargeAd ad);
}
