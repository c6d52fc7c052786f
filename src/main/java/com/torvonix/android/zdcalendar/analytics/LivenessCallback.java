/*
 * Finishes a liveness request: on success it stamps HasLogLiveness with the current time, and in
 * every case it clears EventLogger's pending flag.
 */
package com.torvonix.android.zdcalendar.analytics;

import com.torvonix.agent.util.ConfigCallback;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class LivenessCallback implements ConfigCallback {
    LivenessCallback() {
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            GlobalPrefs.getGlobalPrefs(EventLogger.appContext).edit().putLong("HasLogLiveness", System.currentTimeMillis()).commit();
        }
        EventLogger.livenessRequested = false;
    }
}
