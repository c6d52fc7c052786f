/*
 * Reports a failed QZone share request to the provider's listener, if one is set, as event 2 with
 * the Volley error attached; the listener is read when the error arrives.
 */
package com.torvonix.android.common.share.provider.qzone;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvonix.android.common.share.ShareListener;

final class QZoneErrorListener implements Response.ErrorListener {
    final QZoneProvider provider;

    QZoneErrorListener(QZoneProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ShareListener listener = provider.getListener();
        if (listener != null)
            listener.onError(provider, 2, error);
    }
}
