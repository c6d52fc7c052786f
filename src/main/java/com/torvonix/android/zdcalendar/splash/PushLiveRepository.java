/*
 * Contract for reading the cached push live pages and for refreshing them for a given id.
 */
package com.torvonix.android.zdcalendar.splash;

import com.torvonix.android.zdclock.model.PageState;

import java.util.List;

public interface PushLiveRepository {
    List<PageState> getCachedLives();
    void fetchPushLives(long pushId);
}
