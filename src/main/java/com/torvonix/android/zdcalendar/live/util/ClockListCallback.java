/*
 * Receives loaded adverts and caches the list stored under key 0 for the update task's context. A
 * null map is ignored; a map without key 0 passes null on.
 */
package com.torvonix.android.zdcalendar.live.util;

import java.util.HashMap;
import java.util.List;

import com.torvonix.android.zdcalendar.util.AdActionHandler;
import com.torvonix.android.zdclock.logic.impl.AdvertManager;
import com.torvonix.android.zdclock.model.weather.CardInfo;

final class ClockListCallback implements AdvertManager.AdvertListener {
    final UpdateTipsTask task;

    ClockListCallback(UpdateTipsTask updateTipsTask) {
        this.task = updateTipsTask;
    }

    @Override
    public final void onAdvertsLoaded(HashMap<Integer, List<CardInfo>> map) {
        if (map != null) {
            AdActionHandler.cacheUserDataAds(task.context,
                    map.get(Integer.valueOf(0)));
        }
    }
}
