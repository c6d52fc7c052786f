/*
 * Reports error code 2 to the Facebook provider whenever a Volley upload request fails, whatever
 * the error.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UploadErrorListener implements Response.ErrorListener {
	final FacebookProvider owner;

	UploadErrorListener(FacebookProvider owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.notifyError(2);
	}
}
