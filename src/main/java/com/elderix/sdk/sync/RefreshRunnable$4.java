/*
 * Applies an ad-list response only if it still belongs to the user profile it was requested for,
 * comparing the id captured at request time with the one current when the response arrives.
 */
package com.elderix.sdk.sync;

import org.json.JSONObject;

import com.elderix.sdk.ad.ProfileFetchTask.FetchCallback;
import com.elderix.sdk.cache.ConfigReader;
import com.elderix.sdk.util.IdUtils;

class RefreshRunnable$4 implements FetchCallback {

    RefreshRunnable$4(RefreshRunnable runnable, String expect__user_profile_id,
            ConfigReader configReader) {
        this.runnable = runnable;
        this.real_expectUserProfileID = expect__user_profile_id;
        this.reader = configReader;
    }

    final RefreshRunnable runnable;
    private final String real_expectUserProfileID;
    private final ConfigReader reader;

    @Override
    public void onSuccess(JSONObject output) {
        try {
            String currentUserProfileID = IdUtils.getUserProfileId(RefreshRunnable.getSdk(runnable));
            // A null current id discards the response; a match stores it with updateAdList(output,
            // true), while a mismatch clears the list and asks the dispatcher to refresh.
            if (currentUserProfileID != null) {
                if (currentUserProfileID.equals(real_expectUserProfileID)) {
                    reader.updateAdList(output, true);
                } else {
                    reader.clearAdList();
                    runnable.mDispatcher.refresh();
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onError(int httpStatusCode) {}
}
