/*
 * Serves advert cards from two local stores and refreshes them over the network on AsyncExecutor.
 * Common adverts come from adCache and are refreshed by CommonAdFetchTask at most once every four
 * hours; per-region adverts come from adRepository and are requested through PersonAdFetchTask, or
 * read locally by deliverAdverts when offline. Every result reaches the caller through handler
 * message 1, which AdvertHandler passes to the listener stored by the latest refresh or request
 * call. The tasks read this object's package-private fields directly.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdclock.async.AsyncExecutor;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.database.HolidayDao;
import com.torvonix.android.zdclock.database.RecordDao;
import com.torvonix.android.zdclock.logic.AdvertLogic;
import com.torvonix.android.zdclock.model.Region;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.StringUtils;

public final class AdvertManager implements AdvertLogic {
    Context context;
    RecordDao adCache;
    HolidayDao adRepository;
    /**
     * Shared by both flows; each call to refreshCommonAdverts or requestPersonAdverts replaces it,
     * so a result arriving later goes to whichever listener was set last.
     */
    AdvertListener listener;
    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so create must run
     * on a thread that has one, usually the main thread.
     */
    Handler handler = new AdvertHandler(this);
    AppPreferences preferences;

    private AdvertManager(Context context) {
        this.context = context;
        adCache = DaoFactory.getRecordDao(context);
        adRepository = DaoFactory.getHolidayDao(context);
        preferences = AppPreferences.getInstance(context);
    }

    public static AdvertLogic create(Context context) {
        return new AdvertManager(context.getApplicationContext());
    }

    @Override
    public final List<CardInfo> getAdverts() {
        List<CardInfo> cards = adCache.findAllRecords();
        return sortAdverts(cards);
    }

    @Override
    public final List<CardInfo> getAdvertsForParams(int type, int sourceType,
            int isShare, int status, String tids) {
        if (!DisplayInfo.isSimplifiedChinese())
            return null;

        return adRepository.findHolidays(type, sourceType, isShare, status, tids);
    }

    /**
     * Sorts the given list in place by descending weight and returns it; when
     * StringUtils.isNotEmpty rejects the list, null is returned instead.
     */
    public final List<CardInfo> sortAdverts(List<CardInfo> adGroups) {
        if (!StringUtils.isNotEmpty(adGroups)) {
            adGroups = null;
        } else {
            Collections.sort(adGroups, new AdvertWeightComparator(this));
        }
        return adGroups;
    }

    @Override
    public final void refreshCommonAdverts(AdvertListener listener) {
        this.listener = listener;
        if (NetworkUtils.isNetworkAvailable(context)) {
            long now = System.currentTimeMillis();
            boolean needRefresh = false;
            // fetch at most once every four hours
            if (now - preferences.getCommonLastLoopModified() > 14400000L) {
                // The timestamp is saved before the task runs, so a failed fetch still blocks
                // retries for four hours; for example a last run at 10:00 and a call at 13:00
                // gives 10,800,000 ms, under 14,400,000, so nothing is fetched.
                preferences.setCommonLastLoopModified(now);
                needRefresh = true;
            } else {
                needRefresh = false;
            }
            if (needRefresh)
                AsyncExecutor.execute(new CommonAdFetchTask(this));
        }
    }

    /**
     * A null listener throws at once; otherwise results come back through the handler, or not at
     * all when nothing is found.
     */
    @Override
    public final void requestPersonAdverts(Region location, AdvertListener listener) {
        if (listener == null) {
            throw new RuntimeException("ReceiverCommonAdvert listener is null");
        } else {
            // This empty map is passed to the task, which clears and refills it before posting it.
            HashMap<Integer, List<CardInfo>> adverts = new HashMap<Integer, List<CardInfo>>();
            this.listener = listener;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Offline, stored adverts are read at once on the calling thread, though delivery
                // still goes through the handler.
                deliverAdverts(adverts, location);
            } else {
                AsyncExecutor.execute(
                        new PersonAdFetchTask(this, location, adverts));
            }
            return;
        }
    }

    /**
     * Reads stored per-region adverts for each id in location.getIds() and posts them as message
     * 1; nothing happens outside simplified Chinese, and no message is sent when the map ends up
     * empty.
     */
    public final void deliverAdverts(HashMap<Integer, List<CardInfo>> adverts,
            Region location) {
        if (DisplayInfo.isSimplifiedChinese()) {
            if (adverts == null)
                adverts = new HashMap<Integer, List<CardInfo>>();

            List<CardInfo> cards = new ArrayList<CardInfo>();
            int poss[] = location != null ? location.getIds() : null;
            if (poss != null) {
                for (int i = 0; i < poss.length; i++) {
                    // A parent id or rank of 0 is passed as -1, the same substitution
                    // PersonAdFetchTask uses when storing.
                    cards = adRepository.findHolidaysByRange(poss[i],
                            location.getParentId() != 0 ? location
                                    .getParentId() : -1,
                            location.getRank() != 0 ? location.getRank() : -1,
                            location.getRegionId(), location.getName());
                    // An empty filtered list is still stored under its id, so the map is non-empty
                    // whenever the location has any ids.
                    adverts.put(poss[i], filterValidAdverts(cards));
                }

            }
            if (adverts.size() > 0) {
                Message msg = handler.obtainMessage(1, adverts);
                handler.sendMessage(msg);
            }
        }
    }

    // keeps adverts that are running now, plus every advert at position 2
    static List<CardInfo> filterValidAdverts(List<CardInfo> cards) {
        List<CardInfo> adv = new ArrayList<CardInfo>();
        // cards must not be null, since the for-each loop dereferences it; null elements are
        // skipped.
        for (CardInfo inf : cards) {
            if (inf != null) {
                // Example: start 100, end 200 and a current time of 150 keep the card; at 250 it
                // is kept only if its position is 2.
                if ((inf.getStartTime() < System.currentTimeMillis()
                        && inf.getEndTime() > System.currentTimeMillis())
                        | inf.getPosition() == 2)
                    adv.add(inf);
            }
        }
        return adv;
    }

    public interface AdvertListener {
        void onAdvertsLoaded(HashMap<Integer, List<CardInfo>> adverts);
    }
}
