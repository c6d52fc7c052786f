/*
 * Handles a user-tag fetch response for RefreshRunnable by collecting the non-empty strings of the
 * response's "tags" array and storing them through ConfigReader.setUserTags; failures are only
 * logged with their HTTP status.
 */
package com.elderix.sdk.sync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elderix.sdk.ad.ProfileFetchTask.FetchCallback;
import com.elderix.sdk.cache.ConfigReader;
import com.elderix.sdk.util.Logger;

class RefreshRunnable$1 implements FetchCallback {

    RefreshRunnable$1(RefreshRunnable runnable, ConfigReader configReader) {
        this.runnable = runnable;
        this.reader = configReader;
    }

    final RefreshRunnable runnable;
    private final ConfigReader reader;

    @Override
    public void onSuccess(JSONObject output) {
        try {
            // With a null reader nothing is stored; with a null response or no "tags" array an
            // empty list is still passed to setUserTags.
            if (reader != null) {
                List<String> tags = new ArrayList<String>();
                if (output != null) {
                    JSONArray jsonArray = output.optJSONArray("tags");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // An entry that cannot be read as a string is skipped and the loop
                            // continues, e.g. ["a", "", "b"] yields [a, b].
                            try {
                                String tag = jsonArray.getString(i);
                                if (tag.length() > 0) {
                                    tags.add(tag);
                                }
                            } catch (JSONException e) {}
                        }
                    }
                }

                reader.setUserTags(tags);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onError(int httpStatusCode) {
        Logger.w("updateUserTag onFailure " + httpStatusCode);
    }

}
