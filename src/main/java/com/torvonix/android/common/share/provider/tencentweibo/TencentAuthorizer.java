package com.torvonix.android.common.share.provider.tencentweibo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tencent Weibo's web sign-in (OAuth 2 implicit grant) in a WebView: when the page redirects to
 * the configured redirect_uri, the token, its lifetime and the openid are stored in the config.
 */
final class TencentAuthorizer extends WebViewClient {

    interface Callback {
        void onCancel();

        void onComplete(Map<String, Object> values);

        void onError();

        void onFailure();
    }

    private final ShareConfig config;
    private Callback callback;
    private WebView webView;
    private boolean done;

    TencentAuthorizer(ShareConfig config) {
        this.config = config;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void start(WebView webView, String url) {
        this.webView = webView;
        done = false;
        webView.setWebViewClient(this);
        webView.loadUrl(url);
    }

    /** Stops the page; the next start begins afresh. */
    void reset() {
        done = true;
        if (webView != null) {
            webView.stopLoading();
        }
    }

    private boolean handle(String url) {
        String redirect = config.getRedirectUri();
        if (done || redirect == null || !url.startsWith(redirect)) {
            return false;
        }
        done = true;
        Bundle values = ShareManager.parseUrlParams(url);
        if (values.getString("access_token") != null) {
            config.setToken(values.getString("access_token"));
            config.setExpiresIn(values.getString("expires_in"));
            config.put("openid", values.getString("openid"));
            config.put("name", values.getString("name"));
            Map<String, Object> result = new HashMap<String, Object>();
            for (String key : values.keySet()) {
                result.put(key, values.getString(key));
            }
            callback.onComplete(result);
        } else if ("access_denied".equals(values.getString("error"))) {
            callback.onCancel();
        } else {
            callback.onError();
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handle(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (handle(url)) {
            view.stopLoading();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!done) {
            done = true;
            callback.onFailure();
        }
    }
}
