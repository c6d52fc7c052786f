/*
 * Drives the Weibo OAuth web page. onPageStarted watches for the configured redirect URI, reads
 * the token or error from its parameters, stores a token in the provider's ShareConfig, tells the
 * listener and finishes the activity. shouldOverrideUrlLoading sends sms: links to the messaging
 * app, and SSL errors cancel the load. The other overrides only call the superclass.
 */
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

public final class SinaWebViewClient extends WebViewClient {

    private Activity      activity;

    private ShareManager provider;

    public SinaWebViewClient(Activity activity,
            ShareManager provider) {

        this.activity = activity;
        this.provider = provider;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url,
            Bitmap favicon) {

        // The redirect URI carries the authorization result in its parameters.
        if (url.startsWith(this.provider.getConfig().getRedirectUri())) {
            // For example, a redirect with access_token=T&expires_in=3600 stores token T and
            // expiry 3600, while any error or error_code parameter marks a failure.
            Bundle params = ShareManager.parseUrlParams(url);
            String error = params.getString("error");
            String errorCode = params.getString("error_code");
            ShareListener listener = this.provider.getListener();
            // Success needs both error and error_code to be absent.
            if ((error == null) && (errorCode == null)) {
                ShareConfig config = this.provider.getConfig();
                config.setToken(params
                        .getString("access_token"));
                config.setExpiresIn(params
                        .getString("expires_in"));
                config.put("refresh_token",
                        params.getString("refresh_token"));

                if (listener != null) {
                    listener.onComplete(this.provider, 1, null);
                }
            } else if ("access_denied".equals(error)) {
                if (listener != null)
                    listener.onCancel();
            } else if (listener != null)
                listener
                        .onError(this.provider, 1,
                                new ShareException(error,
                                        errorCode == null ? 0
                                                : Integer.parseInt(errorCode)));

            // Loading stops and the activity closes in every redirect case, so the redirect page
            // itself is never shown.
            view.stopLoading();
            this.activity.finish();
            return;
        }

        // Pages other than the redirect load normally.
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description,
                failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView view,
            SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,
            String url) {
        boolean handled;
        // An sms: link opens the messaging app with the rest as the address, so sms:12345 gives
        // 12345; returning true keeps the WebView from loading it.
        if (url.startsWith("sms:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("address", url.replace("sms:", ""));
            intent.setType("vnd.android-dir/mms-sms");
            this.activity.startActivity(intent);

            handled = true;
        } else {
            // Every other URL gets the default handling.
            handled = super.shouldOverrideUrlLoading(view, url);
        }
        return handled;
    }
}
