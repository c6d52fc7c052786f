/*
 * Copies cached files for one clock out of the live cache into user data storage, once for the
 * name in the clock's text and once for the name in its repeat days. It reads its context from the
 * owning ClockLogicImpl and is meant to run as a Runnable.
 */
package com.torvonix.android.zdclock.logic.impl;

import java.io.File;

import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.util.StringUtils;

final class LiveCacheMigrateTask implements Runnable {
    final ClockLogicImpl owner;
    final Clock clock;

    LiveCacheMigrateTask(ClockLogicImpl owner, Clock clock) {
        this.owner = owner;
        this.clock = clock;
    }

    @Override
    public void run() {
        CacheManager mg = CacheManager.getInstance(owner.context);
        String name = clock.getText();
        // Copies only when the name is non-empty, user data has no entry under it yet, and the
        // live cache has a file for it; existing user data is never overwritten.
        if (StringUtils.isNotEmpty(name)
                && !mg.exists(CacheType.UserData, name)) {
            File file = mg.getFile(CacheType.LiveCache, name);
            if (file != null) {
                mg.put(CacheType.UserData, name, file);
            }
        }
        name = clock.getRepeatDays();
        if (StringUtils.isNotEmpty(name)
                && !mg.exists(CacheType.UserData, name)) {
            File file = mg.getFile(CacheType.LiveCache, name);
            if (file != null) {
                mg.put(CacheType.UserData, name, file);
            }
        }
    }
}
