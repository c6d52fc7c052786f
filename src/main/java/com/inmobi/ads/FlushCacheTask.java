/*
 * Runnable that empties the shared static ad unit map, clearing each unit before dropping it.
 */
package com.inmobi.ads;

import com.inmobi.commons.core.utilities.Logger;

import java.util.Iterator;
import java.util.Map;

final class FlushCacheTask implements Runnable {
    final AdUnitCache cache;

    FlushCacheTask(AdUnitCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        try {
            Logger.log(Logger.LogLevel.INTERNAL, AdUnitCache.TAG, "Flushing ad unit cache due to low memory.");
            Iterator it = AdUnitCache.adUnits.entrySet().iterator();
            while (it.hasNext()) {
                ((AdUnit) ((Map.Entry) it.next()).getValue()).clear();
                // Removing through the iterator avoids a ConcurrentModificationException; if clear
                // throws, the loop stops and later entries stay in the map.
                it.remove();
            }
        } catch (Exception e) {
            Logger.log(Logger.LogLevel.INTERNAL, AdUnitCache.TAG, "SDK encountered unexpected error in flushing ad unit cache; " + e.getMessage());
        }
    }
}
