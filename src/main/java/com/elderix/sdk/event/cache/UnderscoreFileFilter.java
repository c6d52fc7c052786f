/*
 * Accepts names with an underscore after the first character, so the text before the first
 * underscore is never empty.
 */
package com.elderix.sdk.event.cache;

import java.io.File;
import java.io.FilenameFilter;

final class UnderscoreFileFilter implements FilenameFilter {
    final CacheExpiryTask task;

    UnderscoreFileFilter(CacheExpiryTask cacheExpiryTask) {
        this.task = cacheExpiryTask;
    }

    @Override
    public final boolean accept(File file, String str) {
        return str.indexOf("_") > 0;
    }
}
