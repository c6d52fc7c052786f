package com.torvonix.android.common.share.provider.sinaweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareException;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;

/**
 * WebView client for the Weibo web authorize page. It catches the redirect URI in onPageStarted,
 * before that page loads, and records the result.
 */
public final class SinaWebViewClient extends WebViewClient {

    private Activity      activity;

    private ShareManager provider;

    public SinaWebViewClient(Activity paramActivity,
            ShareManager paramWeiboProvider) {

        this.activity = paramActivity;
        this.provider = paramWeiboProvider;
    }

    @Override
    public final void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
    }

    @Override
    public final void onPageStarted(WebView paramWebView, String paramString,
            Bitmap paramBitmap) {

        // The redirect URI carries the authorization result in its parameters.
        if (paramString.startsWith(this.provider.getConfig().getRedirectUri())) {
            Bundle localBundle = ShareManager.parseUrlParams(paramString);
            String str1 = localBundle.getString("error");
            String str2 = localBundle.getString("error_code");
            ShareListener localShareListener = this.provider.getListener();
            // Success means both error and error_code are absent. A missing error_code becomes 0,
            // and a non-numeric one makes Integer.parseInt throw NumberFormatException.
            if ((str1 == null) && (str2 == null)) {
                ShareConfig localShareConfig = this.provider.getConfig();
                // Each value is stored as the bundle returns it, including null when a parameter
                // is missing.
                localShareConfig.setToken(localBundle
                        .getString("access_token"));
                localShareConfig.setExpiresIn(localBundle
                        .getString("expires_in"));
                localShareConfig.put("refresh_token",
                        localBundle.getString("refresh_token"));

                if (localShareListener != null) {
                    localShareListener.onComplete(this.provider, 1, null);
                }
            } else if ("access_denied".equals(str1)) {
                // access_denied means the user refused, so it is reported as a cancel rather than
                // an error.
                if (localShareListener != null)
                    localShareListener.onCancel();
            } else if (localShareListener != null)
                localShareListener
                        .onError(this.provider, 1,
                                new ShareException(str1,
                                        str2 == null ? 0
                                                : Integer.parseInt(str2)));

            // Loading stops and the activity finishes in every branch, so the redirect page itself
            // is never shown.
            paramWebView.stopLoading();
            this.activity.finish();
            return;
        }

        // Only non-redirect pages reach the base class.
        super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    @Override
    public final void onReceivedError(WebView paramWebView, int paramInt,
            String paramString1, String paramString2) {
        super.onReceivedError(paramWebView, paramInt, paramString1,
                paramString2);
    }

    @Override
    public final void onReceivedSslError(WebView paramWebView,
            SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
        // Any SSL error cancels the load.
        paramSslErrorHandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView paramWebView,
            String paramString) {
        boolean bool;
        // sms: links go to the messaging app, with the number as the address extra, for example
        // "sms:123" gives "123". Returning true keeps the WebView from loading them. replace
        // removes every "sms:" in the string, not only the prefix.
        if (paramString.startsWith("sms:")) {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.putExtra("address", paramString.replace("sms:", ""));
            localIntent.setType("vnd.android-dir/mms-sms");
            this.activity.startActivity(localIntent);

            bool = true;
        } else {
            bool = super.shouldOverrideUrlLoading(paramWebView, paramString);
        }
        return bool;
    }
}
