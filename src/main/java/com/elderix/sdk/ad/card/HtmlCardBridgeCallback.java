/*
 * Completes HtmlCardAd.release. When WebViewHelper reports the WebView destroyed, this drops the
 * ad's WebView reference and then runs BaseAdView.release through superRelease.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.playback.WebViewHelper;

final class HtmlCardBridgeCallback implements WebViewHelper.DestroyCallback {
    final HtmlCardAd owner;

    HtmlCardBridgeCallback(HtmlCardAd ad) {
        this.owner = ad;
    }

    @Override
    public final void onDestroyed() {
        this.owner.webView = null;
        this.owner.superRelease();
    }
}
