/*
 * Stores the user's id and name from a profile JSON response in the provider config, then calls
 * onComplete with code 5. A null response, or one with an "error" key, calls onError with code 5
 * instead. A null listener is skipped.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareListener;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoListener implements Response.Listener<JSONObject> {
	final FacebookProvider owner;
	final ShareListener callback;

	UserInfoListener(FacebookProvider owner, ShareListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onResponse(JSONObject response) {
		JSONObject userInfo = response;
		if (userInfo == null || userInfo.opt("error") != null) {
			if (callback != null) {
				callback.onError(owner, 5, null);
			}
		} else {
			try {
				// If "id" is missing, the exception skips both puts but onComplete still runs; if
				// only "name" is missing, the stored id stays.
				owner.getConfig().put("user_id",
						userInfo.getString("id"));
				owner.getConfig().put("user_name",
						userInfo.getString("name"));
			} catch (JSONException e) {
			}

			if (callback != null) {
				callback.onComplete(owner, 5,
						null);
			}
		}
	}
}
