/*
 * WebView that adds a script bridge named _VideoEnabledWebView before its first page load,
 * whichever of the four load methods is used, and turns on JavaScript whenever a chrome client is
 * set. The jsInterfaceAdded flag keeps the bridge from being added more than once, and a
 * FullscreenChromeClient passed to setWebChromeClient is kept in a field.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

public class VideoEnabledWebView extends WebView {
    private boolean jsInterfaceAdded = false;
    private FullscreenChromeClient chromeClient;
    
    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void addJsInterface() {
        // addJavascriptInterface only takes effect for pages loaded after it, so each load
        // override calls this before delegating.
        if (!jsInterfaceAdded) {
            addJavascriptInterface(new WebViewJsBridge(this), "_VideoEnabledWebView");
            jsInterfaceAdded = true;
        }
    }
    
    @Override
    public void invalidate() {
        super.invalidate();

        getContentHeight();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        addJsInterface();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        addJsInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        addJsInterface();
        super.loadUrl(url);
    }

    @SuppressLint("NewApi")
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        addJsInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // JavaScript is enabled for any client, including null or one of another type.
        getSettings().setJavaScriptEnabled(true);
        
        if (client instanceof FullscreenChromeClient) {
            chromeClient = (FullscreenChromeClient) client;
        }
        
        super.setWebChromeClient(client);
    }
}
