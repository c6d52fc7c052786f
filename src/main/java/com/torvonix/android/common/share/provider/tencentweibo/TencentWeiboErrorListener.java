package com.torvonix.android.common.share.provider.tencentweibo;

import com.android.volley.q;
import com.android.volley.v;
import com.torvonix.android.common.share.ShareListener;

final class TencentWeiboErrorListener implements q.a_2 {
	final DataStore provider;

	TencentWeiboErrorListener(DataStore provider) {
		this.provider = provider;
	}

	/**
	 * Forwards the error to the share listener with code 2; nothing happens when no listener is
	 * set.
	 */
	@Override
	public final void a(v error) {
		final ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onError(provider, 2, error);
		}
	}

}
