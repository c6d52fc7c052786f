/*
 * Accepts names that end in ".time" and are longer than ".time" itself, so the id before the
 * suffix is never empty.
 */
package com.elderix.sdk.event.cache;

import java.io.File;
import java.io.FilenameFilter;

final class TimeFileFilter implements FilenameFilter {
    final CacheExpiryTask task;

    TimeFileFilter(CacheExpiryTask cacheExpiryTask) {
        this.task = cacheExpiryTask;
    }

    @Override
    public final boolean accept(File file, String str) {
        return str.length() > 5 && str.endsWith(".time");
    }
}
