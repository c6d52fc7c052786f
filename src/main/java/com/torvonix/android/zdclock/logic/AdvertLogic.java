/*
 * Contract for advert cards. It covers reading the current list, refreshing shared adverts and
 * requesting adverts for a Region, both reported through an AdvertListener, and filtering by type,
 * source, share flag, status and tids.
 */
package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.logic.impl.AdvertManager;
import com.torvonix.android.zdclock.model.Region;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.List;

public interface AdvertLogic {

	public List<CardInfo> getAdverts();

	public void refreshCommonAdverts(AdvertManager.AdvertListener listener);

	public void requestPersonAdverts(Region location, AdvertManager.AdvertListener listener);

	public List<CardInfo> getAdvertsForParams(int type, int sourceType, int isShare, int status, String tids);
}
