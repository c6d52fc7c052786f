/*
 * Reports error code 4 for a failed permission check, unless the provider has marked that
 * request's id as cancelled, in which case the failure is dropped.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareManager;

final class PermissionCheckErrorListener implements Response.ErrorListener {
	final FacebookProvider owner;
	final ShareManager.ShareRequest request;

	PermissionCheckErrorListener(FacebookProvider owner, ShareManager.ShareRequest request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (!owner.cancelled.get(request.id)) {
			owner.notifyError(4);
		}
	}
}
