/*
 * Fetches push lives for the activity's pushId off the main thread and returns the loader's cached
 * list. When that list is non-empty, the loading layout is hidden and the activity loads the last
 * entry.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdclock.async.BackgroundTask;
import com.torvonix.android.zdcalendar.splash.PushLiveRepository;

import java.util.List;

final class ClockDetailLoadTask extends BackgroundTask {

    final LiveClockDetailActivity activity;
    final PushLiveRepository loader;

    ClockDetailLoadTask(LiveClockDetailActivity activity, PushLiveRepository loader) {
        super();
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    protected final Object doInBackground() {
        this.loader.fetchPushLives(this.activity.pushId);
        return this.loader.getCachedLives();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List list = (List) result;
        if (list != null) {
            if (list.size() == 0) {
                return;
            }

            this.activity.loadingLayout.hide();
            // Uses the last position: with 5 lives this calls loadLive(4).
            this.activity.loadLive(list.size() - 1);
        }
    }
}
