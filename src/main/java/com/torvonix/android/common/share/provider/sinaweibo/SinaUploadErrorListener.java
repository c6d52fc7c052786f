/*
 * Reports a failed status upload to the provider's listener, when one is set, as event 2 with the
 * Volley error; it is the error path of each SinaPicUploadRequest that publishStatus queues.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;

final class SinaUploadErrorListener implements Response.ErrorListener {
    final SinaWeiboProvider provider;

    SinaUploadErrorListener(SinaWeiboProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ShareListener listener = this.provider.getListener();
        if (listener != null)
            listener.onError(this.provider, 2, error);
    }
}
