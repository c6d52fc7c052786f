/*
 * Receives the response of the config GET issued by EventHandler.runChecks and passes its JSON to
 * the session's updateConfig; an exception thrown there is swallowed, and HTTP errors are ignored
 * entirely.
 */
package com.elderix.sdk.sync;

import org.json.JSONObject;

import com.elderix.sdk.ad.HttpClient2.HttpCallback;
import com.elderix.sdk.cache.AdSession;

final class ConfigCallback implements HttpCallback {
    private final AdSession session;
    final EventHandler handler;

    ConfigCallback(EventHandler handler, AdSession s) {
        this.handler = handler;
        this.session = s;
    }

    @Override
    public final void onSuccess(JSONObject output) {
        try {
            session.updateConfig(output);
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public final void onError(int code) {}
}
