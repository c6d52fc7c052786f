/*
 * Decides whether an ad placement is still inside its frequency-cap interval, and records when ads
 * are shown. Shown times are cached in a map and backed by the AdSession store under two keys:
 * campaign id plus placement, and campaign id alone. isCoolingDown compares them with the interval
 * from the global settings, and markShown writes them.
 */
package com.elderix.sdk.playback;

import android.content.Context;

import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.config.AdSettings;
import com.elderix.sdk.ad.AdManager2;
import com.elderix.sdk.placement.AdGroup;
import com.elderix.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class FrequencyLimiter {
	
	// parameters
	private Context context = null;
	private AdSession dataStore = null;
	
	// internal variables
	private Map<String, Long> lastShownTimes = new HashMap<String, Long>();
	
	public FrequencyLimiter(Context context, AdSession dataStore) {
		this.context = context;
		this.dataStore = dataStore;
	}
	
	/**
	 * For example, campaign "c1" and placement "p1" give "c1-p1"; a null subKey gives "c1".
	 */
	private static String makeKey(String baseKey, String subKey) {
        String outKey = baseKey;
        if(subKey != null)
            outKey += "-" + subKey;
        return outKey;
    }
	
	/**
	 * Loads from the store once per key and caches the result, including 0 when no store exists,
	 * so later calls never re-read the store.
	 */
	private synchronized long getLastShownTime(String key) {
		Long lastShownTimeObj;
		
		if (!this.lastShownTimes.containsKey(key)) {
            long lastShownTime = 0;
            if(this.dataStore != null)
            	lastShownTime = this.dataStore.loadShownTime(key);
            this.lastShownTimes.put(key, lastShownTime);
            lastShownTimeObj = this.lastShownTimes.get(key);
        }
        else lastShownTimeObj = this.lastShownTimes.get(key);
		
		return lastShownTimeObj.longValue();
	}
	
	private void putLastShownTime(String key, long time) {
		this.lastShownTimes.put(key, time);
        // Requires a non-null store; markShown only reaches here after checking it.
        this.dataStore.saveShownTime(key, time);
	}
	
	private AdGroup getAdSpec(String placement) {
		return (this.dataStore != null ? this.dataStore.getAdGroup(placement) : null);
	}
	
	public final boolean isCoolingDown(String placement) {
		
		if (null != this.dataStore && this.dataStore.isFrequencyCapDisabled()) {
            return false;
        }
		
		// An empty placement or a group without an id blocks the ad, while a disabled cap or a
		// zero interval allows it.
		if (StringUtils.isEmpty(placement)) {
			return true;
		}
		
		AdGroup adSpec = getAdSpec(placement);
		String campaignId = (adSpec != null ? adSpec.getId() : null);
        if(StringUtils.isEmpty(campaignId)) return true;
		
        long freqLimit = 0;
        if(this.dataStore != null)
        {
            AdSettings settings = AdManager2.getInstance(this.context).getSettings();
            if(settings != null)
            {
            	freqLimit = settings.getPlacementInterval(placement);
                // The placement interval wins; the group interval is used only when the placement
                // one is 0.
                if(freqLimit == 0)
                    freqLimit = settings.getGroupInterval(campaignId);
            }
        }
        
        if(freqLimit == 0) return false;
		
        long time = getLastShownTime(makeKey(campaignId, placement));
        // A missing placement time falls back to the group time; with neither recorded, the ad is
        // allowed.
        if(time <= 0)
        {
            time = getLastShownTime(makeKey(campaignId, null));
            if(time <= 0) return false;
        }
        
        // Example: limit 60000 and last shown 20000 ms ago gives 20000 < 60000, so it is still
        // cooling down. Math.abs makes a future timestamp count by its distance too.
        return (Math.abs(System.currentTimeMillis() - time) < freqLimit);
	}
	
	public final void markShown(String placement, long time) {
		AdGroup adSpec = getAdSpec(placement);
		String campaignId = (adSpec != null ? adSpec.getId() : null);
        if (this.dataStore != null && !StringUtils.isEmpty(campaignId) && !StringUtils.isEmpty(placement)) {
        	AdSettings settings = AdManager2.getInstance(this.context).getSettings();
        	if (settings != null && settings.getConfig() != null) {
        		// Only keys whose interval is nonzero are stored, which are the keys isCoolingDown
        		// consults.
        		if (settings.getPlacementInterval(placement) != 0) {
                    putLastShownTime(makeKey(campaignId, placement), time);
                }
	            if (settings.getGroupInterval(campaignId) != 0) {
	                putLastShownTime(makeKey(campaignId, null), time);
	            }
        	}
        }
	}
	
	public static interface Callback {
		public void run();
	}
	
}
