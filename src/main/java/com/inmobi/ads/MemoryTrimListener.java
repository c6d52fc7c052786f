/*
 * Component callback that ignores configuration changes and, on a low-memory signal, hands its
 * AdUnitCache to a static AdUnitCache helper.
 */
package com.inmobi.ads;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

final class MemoryTrimListener implements ComponentCallbacks {
    final AdUnitCache cache;

    MemoryTrimListener(AdUnitCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public final void onLowMemory() {
        AdUnitCache.access$1800(this.cache);
    }
}
