/*
 * Receives the response to the user-tag POST issued by EventHandler.runChecks, keeps each
 * non-empty string from its "tags" array and stores the list with AdSession.setUserTags; HTTP
 * errors are only logged.
 */
package com.elderix.sdk.sync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elderix.sdk.ad.HttpClient2.HttpCallback;
import com.elderix.sdk.cache.AdSession;
import com.elderix.sdk.util.Logger;

public final class UserTagsCallback implements HttpCallback {
    private final AdSession session;
    final EventHandler handler;

    UserTagsCallback (EventHandler handler, AdSession s) {
        this.handler = handler;
        this.session = s;
    }

    @Override
    public final void onError(int code) {
        Logger.w("updateUserTag onFailure " + code);
    }

    @Override
    public final void onSuccess(JSONObject output) {
        try {
            // A null session stores nothing, but a null response or absent "tags" array still
            // stores an empty list.
            if (this.session != null) {
                List<String> list = new ArrayList<>();
                if (output != null) {
                    JSONArray jArray = output.optJSONArray("tags");
                    if (jArray != null) {
                        for (int i = 0; i < jArray.length(); i++) {
                            // Entries that throw JSONException when read as strings are skipped
                            // individually, so ["x", "", "y"] becomes [x, y].
                            try {
                                String name = jArray.getString(i);
                                if (name.length() > 0) {
                                    list.add(name);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }

                // Any exception from setUserTags is swallowed by the outer catch.
                this.session.setUserTags(list);
            }
        } catch (Exception e) {
            // do nothing
        }
    }
}
