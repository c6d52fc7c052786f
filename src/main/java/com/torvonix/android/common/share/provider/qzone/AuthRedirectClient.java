package com.torvonix.android.common.share.provider.qzone;

import android.app.Activity;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.common.screen.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class AuthRedirectClient extends WebViewClient {

    /**
     * Runs in the background because fetchUrl is a blocking HTTP call. onPostExecute then reports
     * the outcome to the provider's listener on the main thread.
     */
    final class AccessTokenTask extends AsyncTask<Bundle, Void, Boolean> {

        // Looks up the session data for the received token and stores it in the config.
        private Boolean fetchSession(Bundle... paramVarArgs) {
            String str1 = paramVarArgs[0].getString("access_token");
            Boolean localBoolean;
            // A missing or empty token fails at once, without any network call.
            if (TextUtils.isEmpty(str1))
                localBoolean = false;
            else {
                String str2 = HttpUtils.fetchUrl(String.format(
                        "https://graph.z.qq.com/moc2/me?access_token=%s",
                        new Object[] {str1}));

                // An empty response counts as failure, and the config is left untouched.
                if (TextUtils.isEmpty(str2)) {
                    return false;
                }
                ShareConfig shareConfig = provider.getConfig();
                // The response is read as "&"-joined key=value pairs. For example, "openid=AB&x="
                // stores openid=AB and x="". A pair with more than one "=" is skipped.
                for (String str : str2.split("&")) {
                    String[] arrayOfString2 = str.split("=");
                    try {
                        if (arrayOfString2.length == 2) {
                            shareConfig.put(
                                    URLDecoder.decode(arrayOfString2[0],
                                            "UTF-8"),
                                    URLDecoder.decode(arrayOfString2[1],
                                            "UTF-8"));
                        } else if (arrayOfString2.length == 1) {
                            shareConfig.put(
                                    URLDecoder.decode(arrayOfString2[0],
                                            "UTF-8"), "");
                        }
                    } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                        // A decoding failure aborts the lookup, but pairs stored before it stay in
                        // the config.
                        return false;
                    }
                }
                // Token and expiry are stored only after every pair has been parsed.
                shareConfig.setToken(str1);
                shareConfig.setExpiresIn(paramVarArgs[0]
                        .getString("expires_in"));

                return true;
            }
            return localBoolean;
        }

        @Override
        protected final Boolean doInBackground(Bundle... paramVarArgs) {
            return fetchSession(paramVarArgs);
        }

        @Override
        protected final void onPostExecute(Boolean paramBoolean) {
            ShareListener localShareListener = provider.getListener();
            // With no listener set, the result is dropped.
            if (localShareListener != null) {
                if (paramBoolean) {
                    localShareListener.onComplete(provider, 1, null);

                    return;
                }

                localShareListener.onError(provider, 1, null);
            }
        }
    }

    private Activity       activity;

    private ShareManager provider;

    public AuthRedirectClient(Activity paramActivity,
            ShareManager paramQZoneProvider) {
        this.activity = paramActivity;
        this.provider = paramQZoneProvider;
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
        // Any SSL error cancels the load instead of proceeding.
        paramSslErrorHandler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView paramWebView,
            String paramString) {
        // Only the redirect is handled here. Returning false lets every URL continue loading in
        // the WebView.
        if (paramString.startsWith("auth://tauth.qq.com/")) {
            Bundle localBundle = ShareManager
                    .parseUrlParams(paramString.replaceFirst("auth", "http"));

            AccessTokenTask localAccessTokenTask = new AccessTokenTask();
            // executeOnExecutor exists from API 11. From then on, plain execute runs tasks one at
            // a time, so the thread pool is named explicitly.
            if (Build.VERSION.SDK_INT >= 11) {
                localAccessTokenTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        new Bundle[] { localBundle });
            } else
                localAccessTokenTask
                        .execute(new Bundle[] { localBundle });

            // The activity finishes right after the task starts. The result reaches the listener
            // through the provider, not through the activity.
            this.activity.finish();
        }

        return false;
    }
}
