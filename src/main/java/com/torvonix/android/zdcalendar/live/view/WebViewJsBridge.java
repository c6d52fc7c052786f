/*
 * Bridge object exposed to page scripts, holding only its web view.
 */
package com.torvonix.android.zdcalendar.live.view;

final class WebViewJsBridge {
	final VideoEnabledWebView webView;

    WebViewJsBridge(VideoEnabledWebView webView) {
        this.webView = webView;
    }
}
