/*
 * Feeds a settings response into the scheduler's session via updateSettings and, only when that
 * returns true, asks the owning dispatcher to refresh; exceptions and fetch errors are silently
 * dropped.
 */
package com.elderix.sdk.sync;

import org.json.JSONObject;

import com.elderix.sdk.ad.ProfileFetchTask.FetchCallback;

class RefreshRunnable$3 implements FetchCallback {

    RefreshRunnable$3(RefreshRunnable runnable) {
        this.runnable = runnable;
    }

    final RefreshRunnable runnable;

    @Override
    public void onSuccess(JSONObject output) {
        try {
            if (RefreshRunnable.getSdk(runnable).getConfig().updateSettings(output)) {
                runnable.mDispatcher.refresh();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onError(int httpStatusCode) {}
}
