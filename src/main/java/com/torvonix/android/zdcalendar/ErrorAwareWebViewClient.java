/*
 * Switches the activity between the page and a no-network text view. onReceivedError sets the
 * activity's loadFailed flag and hides the WebView. onPageFinished also runs after an error, and
 * it reads that flag to show either the error text or the page. Every link is loaded inside the
 * same WebView.
 */
package com.torvonix.android.zdcalendar;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

final class ErrorAwareWebViewClient extends WebViewClient {
    
    final WebViewActivity activity;
    
    ErrorAwareWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {
    	TextView tv = (TextView)activity.findViewById(R.id.textErrorView);
    	if(activity.loadFailed) {
    		// History is cleared on failure, so the back stack does not lead back to the page that
    		// failed.
    		activity.webView.clearHistory();
			tv.setVisibility(View.VISIBLE);
    		tv.setText(activity.getString(R.string.no_net));
    	} else {
    		activity.loadFailed = false;
    		activity.webView.setVisibility(View.VISIBLE);
    		tv.setVisibility(View.INVISIBLE);
    	}
    	super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // 网络请求出错
        activity.loadFailed = true;
        // The WebView stays hidden until a later finished load without an error makes it visible
        // again.
        activity.webView.setVisibility(View.INVISIBLE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads each clicked URL in this WebView, and returns true so the system does not hand the
        // URL to another app.
        view.loadUrl(url);
        return true;
    }
}
