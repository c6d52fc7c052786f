/*
 * Hands each loaded large ad to its ConstellationFragment, storing it on the fragment before
 * requesting display.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.android.zdclock.model.ad.LargeAd;
import com.torvonix.android.zdcalendar.util.ZdAdCallback;

final class ConstellationAdListener implements ZdAdCallback {
	final ConstellationFragment host;
	ConstellationAdListener(ConstellationFragment host) {
		this.host = host;
	}
	@Override
	public final void onZdAdLoaded(LargeAd ad) {
		// Assigned before showLargeAd runs, so the fragment already holds this ad when display is
		// requested.
		host.largeAd = ad;
		host.showLargeAd();
	}
}
