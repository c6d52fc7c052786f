/*
 * Reads and refreshes locale-specific entries of the local log table. getCurrentStrike asks the
 * log DAO for entries matching the current locale and time and returns the first one or null.
 * restoreStrike fetches entries changed since the stored last-modified time for that locale, then
 * saves both the new time and the entries.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.zdclock.database.DaoFactory;
import com.torvonix.android.zdclock.logic.CurrentStrike;
import com.torvonix.android.zdclock.model.Ad2;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.request.AdFetcher;

import java.util.List;

public final class CurrentStrikeImpl implements CurrentStrike {

    private static CurrentStrikeImpl instance = null;
    private Context context;

    static CurrentStrike getInstance(Context context) {
        if (instance == null) {
            instance = new CurrentStrikeImpl(context);
        }
        return instance;
    }

    private CurrentStrikeImpl(Context context) {
        this.context = context;
    }

    @Override
    public Ad2 getCurrentStrike() {
        long runningTime = System.currentTimeMillis();
        // The returned instance is discarded; the locale comes from the static fetchLocale call on
        // the next line.
        DisplayInfo.getInstance();
        String locale = DisplayInfo.fetchLocale();
        List<Ad2> ads = DaoFactory.getLogDao(context).findLogs(
                locale, runningTime);

        // An empty result gives null, so callers must check for it.
        return ads.size() > 0 ? ads.get(0) : null;
    }

    @Override
    public void restoreStrike() {
		DisplayInfo.getInstance();
		String locale = DisplayInfo.fetchLocale();
		long adsLastModifiedTime = AppPreferences.getInstance(context)
				.getAdsLastModifiedTime(locale);
		AdFetcher.AdResult adResult = AdFetcher.fetchAds(
				context, adsLastModifiedTime);
		// A null result leaves both the stored time and the table unchanged, so the next call asks
		// again with the same time.
		if (adResult != null) {
			AppPreferences.getInstance(context).setAdsLastModifiedTime(
					locale, adResult.lastModified);
			DaoFactory.getLogDao(context).saveLogs(
					adResult.ads);
		}
    }

}
