/*
 * Reports a failed Volley request to the provider's share listener as an error with code 2, and
 * does nothing when no listener is set.
 */
package com.torvonix.android.common.share.provider.tencentweibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;

final class TencentWeiboErrorListener implements Response.ErrorListener {
	final TencentWeiboProvider provider;

	TencentWeiboErrorListener(TencentWeiboProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		final ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onError(provider, 2, error);
		}
	}

}
