/*
 * Fetches push lives for the live activity's pushId off the main thread and returns the loader's
 * cached list. A non-empty result makes the activity load node info for the last entry, for
 * example index 2 of three. Null or empty results do nothing.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdclock.async.BackgroundTask;
import com.torvonix.android.zdcalendar.splash.PushLiveRepository;

import java.util.List;

final class LiveDataLoadTask extends BackgroundTask {

    final LiveActivity activity;
    final PushLiveRepository loader;

    LiveDataLoadTask(LiveActivity activity, PushLiveRepository loader) {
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
        if (list != null && list.size() != 0) {
            this.activity.loadNodeInfo(list, list.size() - 1);
        }
    }
}
