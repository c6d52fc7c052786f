package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.logic.impl.AdvertManager;
import com.torvonix.android.zdclock.model.Region;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.List;

public interface AdvertLogic {

	public List<CardInfo> getCards();

	public void refresh(AdvertManager.AdvertListener listener);

	public void refreshByRegion(Region region, AdvertManager.AdvertListener listener);

	/**
	 * Filters cards by API level range, version code range and region name.
	 */
	public List<CardInfo> findCards(int min_api_level, int max_api_level, int min_version_code, int max_version_code, String region_name);
}
