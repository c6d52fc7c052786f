/*
 * Stores a loaded ad card on the constellation fragment and asks the fragment to show it; the
 * field is set before showLargeAd runs.
 */
package com.torvonix.android.zdcalendar.fragment;

import com.torvonix.android.zdcalendar.util.AdManager2;
import com.torvonix.android.zdclock.model.weather.CardInfo;

final class ConstellationLoadListener implements AdManager2.AdLoadCallback {

	final ConstellationFragment fragment;

	ConstellationLoadListener(ConstellationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAdLoaded(CardInfo cardInfo) {
		fragment.largeAd = cardInfo;
		fragment.showLargeAd();
	}
}
