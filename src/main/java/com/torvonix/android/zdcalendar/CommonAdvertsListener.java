/*
 * Advert listener that takes the loaded advert card lists and caches one list of them through the
 * application context of the calendar activity.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.util.AdActionHandler;
import com.torvonix.android.zdclock.logic.impl.AdvertManager;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.HashMap;
import java.util.List;

final class CommonAdvertsListener implements AdvertManager.AdvertListener {
	
	final ZDCalendarActivity activity;
	CommonAdvertsListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAdvertsLoaded(HashMap<Integer, List<CardInfo>> dataMap) {
		// A null map is ignored, so nothing is cached.
		if (dataMap != null) {
			// Only the cards under key 0 are used. If that key is absent, null is passed on to the
			// cache call.
			List<CardInfo> cards = dataMap.get(0);
			AdActionHandler.cacheUserDataAds(activity.getApplicationContext(), cards);
		}
	}
}
