/*
 * Reports error code 2 to the Facebook provider for any Volley error, ignoring the error details.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PermissionErrorListener implements Response.ErrorListener {
	final FacebookProvider owner;

	PermissionErrorListener(FacebookProvider owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.notifyError(2);
	}
}
