/*
 * Reports code 2 as a success when the JSON response exists and has no "error" key, and as an
 * error otherwise.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;

import org.json.JSONObject;

final class PermissionResponseListener implements Response.Listener<JSONObject> {
	final FacebookProvider owner;

	PermissionResponseListener(FacebookProvider owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(JSONObject response) {
		if (response == null || response.opt("error") != null) {
			owner.notifyError(2);
		} else {
			owner.notifySuccess(2);
		}
	}
}
