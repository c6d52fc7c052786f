/*
 * When the link-shortening request fails, posts the status anyway with its original text, so a
 * shortening error does not stop the share; the params captured at construction are the ones sent.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SinaShortUrlErrorListener implements Response.ErrorListener {
    final SinaWeiboProvider provider;
    final SinaWeiboProvider.SinaShareParams params;

    SinaShortUrlErrorListener(SinaWeiboProvider provider,
            SinaWeiboProvider.SinaShareParams params) {

        this.provider = provider;
        this.params = params;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.provider.publishStatus(this.params);
    }
}
