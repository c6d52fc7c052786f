/*
 * Turns any Volley error into an onError call with code 5 on the given listener, naming the
 * Facebook provider as the source; with a null listener it does nothing.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;

final class CallbackErrorListener implements Response.ErrorListener {
	final FacebookProvider owner;
	final ShareListener callback;

	CallbackErrorListener(FacebookProvider owner, ShareListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (callback != null) {
			callback.onError(owner, 5, null);
		}
	}
}
