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
     * AsyncTask keeps the network lookup off the main thread; the Boolean from doInBackground is
     * handed to onPostExecute on the main thread.
     */
    final class AccessTokenTask extends AsyncTask<Bundle, Void, Boolean> {

        // Looks up the session data for the received token and stores it in the config.
        private Boolean fetchSession(Bundle... params) {
            // Only the first bundle is read, and a missing or empty access_token gives false
            // without any network call.
            String token = params[0].getString("access_token");
            Boolean result;
            if (TextUtils.isEmpty(token))
                result = false;
            else {
                String response = HttpUtils.fetchUrl(String.format(
                        "https://graph.z.qq.com/moc2/me?access_token=%s",
                        token));

                // An empty or null reply counts as failure and leaves the config untouched.
                if (TextUtils.isEmpty(response)) {
                    return false;
                }
                ShareConfig shareConfig = provider.getConfig();
                // The reply is read as form-encoded text: for example openid=AB%20C&x stores
                // openid as "AB C" and x as an empty string. A pair with more than one '=' splits
                // into three or more pieces and is skipped.
                for (String pair : response.split("&")) {
                    String[] keyValue = pair.split("=");
                    try {
                        if (keyValue.length == 2) {
                            shareConfig.put(
                                    URLDecoder.decode(keyValue[0],
                                            "UTF-8"),
                                    URLDecoder.decode(keyValue[1],
                                            "UTF-8"));
                        } else if (keyValue.length == 1) {
                            shareConfig.put(
                                    URLDecoder.decode(keyValue[0],
                                            "UTF-8"), "");
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Keys stored before the failing pair stay in the config, but the token
                        // and expiry are then not saved.
                        return false;
                    }
                }
                shareConfig.setToken(token);
                // The expiry comes from the redirect bundle, not from the lookup reply.
                shareConfig.setExpiresIn(params[0]
                        .getString("expires_in"));

                return true;
            }
            return result;
        }

        @Override
        protected final Boolean doInBackground(Bundle... params) {
            return fetchSession(params);
        }

        @Override
        protected final void onPostExecute(Boolean success) {
            // Nothing is reported when no listener is set; code 1 is used for both the success and
            // the failure of this step.
            ShareListener listener = provider.getListener();
            if (listener != null) {
                if (success) {
                    listener.onComplete(provider, 1, null);

                    return;
                }

                listener.onError(provider, 1, null);
            }
        }
    }

    private Activity       activity;

    private ShareManager provider;

    public AuthRedirectClient(Activity activity,
            ShareManager provider) {
        this.activity = activity;
        this.provider = provider;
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
        // Any certificate error cancels the load instead of continuing.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,
            String url) {
        if (url.startsWith("auth://tauth.qq.com/")) {
            Bundle params = ShareManager
                    .parseUrlParams(url.replaceFirst("auth", "http"));

            AccessTokenTask task = new AccessTokenTask();
            // From API 11 on, the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of waiting in the serial queue; older versions only have execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        params);
            } else
                task
                        .execute(params);

            // The activity closes right after the task starts; the task reads only the provider,
            // so its result still reaches the listener.
            this.activity.finish();
        }

        // Returning false lets the WebView go on loading the URL as usual, including the callback
        // address.
        return false;
    }
}
