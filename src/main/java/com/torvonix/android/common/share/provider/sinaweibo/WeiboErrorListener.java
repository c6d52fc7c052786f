package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;

/** A failed follow: reported to the listener with code 3. */
final class WeiboErrorListener implements Response.ErrorListener {

    private final ShareManager provider;

    WeiboErrorListener(ShareManager provider) {
        this.provider = provider;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ShareListener listener = provider.getListener();
        if (listener != null) {
            listener.onError(provider, 3, error);
        }
    }
}
