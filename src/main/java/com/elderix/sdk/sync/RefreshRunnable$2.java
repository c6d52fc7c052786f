/*
 * Passes a successful fetch response to ConfigReader.updateConfig for RefreshRunnable, discarding
 * any exception it throws; fetch errors are ignored and the runnable field is only stored here.
 */
package com.elderix.sdk.sync;

import org.json.JSONObject;

import com.elderix.sdk.ad.ProfileFetchTask.FetchCallback;
import com.elderix.sdk.cache.ConfigReader;

class RefreshRunnable$2 implements FetchCallback {

    RefreshRunnable$2(RefreshRunnable runnable, ConfigReader configReader) {
        this.runnable = runnable;
        this.reader = configReader;
    }

    final RefreshRunnable runnable;
    private final ConfigReader reader;

    @Override
    public void onSuccess(JSONObject output) {
        try {
            reader.updateConfig(output);
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(int httpStatusCode) {}
}
