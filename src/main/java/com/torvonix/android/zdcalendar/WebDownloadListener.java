/*
 * Hands each download the WebView starts to WebViewActivity.openDownloadingPage. Only the URL is
 * passed; user agent, MIME type and size are unused.
 */
package com.torvonix.android.zdcalendar;

import android.webkit.DownloadListener;

final class WebDownloadListener implements DownloadListener {
	
	final WebViewActivity activity;
	WebDownloadListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    	WebViewActivity.openDownloadingPage(activity, url);
    }
}
