/*
 * Shares to Weibo, follows users and runs the login. share looks for an http: link in the status
 * text. With one, it asks the shorten endpoint, and SinaShortUrlListener or
 * SinaShortUrlErrorListener then calls publishStatus; without one, publishStatus runs directly.
 * publishStatus picks the upload endpoint by mode and queues a SinaPicUploadRequest.
 * SinaAuthorizeHandler tries the Weibo app through SinaServiceConnection and shows the WebView
 * page with SinaWebViewClient when binding fails; both paths store the token, expiry and refresh
 * token in ShareConfig.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareException;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.common.screen.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public final class SinaWeiboProvider extends ShareManager {
    /**
     * Public, static and non-final, so this address can be changed before authorize builds the
     * login URL.
     */
    public static String authorizeUrl = "https://open.weibo.cn/oauth2/authorize";
    public static String followUrl = "https://api.weibo.com/2/friendships/create.json";

    /**
     * Set by share so that retry can send the same content again; it holds the params after share
     * has set the text and publishStatus has set the image.
     */
    private SinaShareParams lastShare;

    public SinaWeiboProvider(Context context, ShareConfig config){
        super(context, config);
    }

    /**
     * Package-private so that the short-URL listeners can call it once the link step ends.
     */
    void publishStatus(SinaShareParams params) {
        // Callers give the picture as imagePath (mode 0) or imageUrl (mode 1).
        if (params.image == null) {
            params.image = params.mode == 0 ? params.imagePath : params.imageUrl;
        }
        // For example, mode 0 with imagePath /sd/a.png uploads that file, while mode 1 sends
        // imageUrl as the url field.
        HashMap map = new HashMap();
        map.put("access_token", getConfig().getToken());
        map.put("status", params.text);

        String url = null;
        // Mode 0 uploads the image as a file part, and mode 1 sends the picture address as a plain
        // field; any other mode leaves url null.
        if (params.mode == 0) {
            url = "https://api.weibo.com/2/statuses/upload.json";
            map.put("pic", params.image);
        } else if (params.mode == 1) {
            url = "https://api.weibo.com/2/statuses/upload_url_text.json";
            map.put("url", params.image);
            // Clearing image makes writeFilePart write nothing; a later retry sets it again from
            // imageUrl, because image is then null.
            params.image = null;
        }

        SinaPicUploadRequest request =
                new SinaPicUploadRequest(url, map, params.image, this,
                new SinaUploadErrorListener(this));

        // A 15-second timeout with no retries, so a failed post is reported once through
        // SinaUploadErrorListener.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));

        addRequest(request);
    }

    @Override
    public final String getName() {
        // Must match the name that SinaAuthorizeHandler passes to getProvider.
        return "SinaWeibo";
    }

    @Override
    public final void followUser(ShareManager.ShareParams params) {
        // uid and screen_name both go into the query string of a POST whose JSON body is null.
        HashMap map = new HashMap();
        map.put("access_token", getConfig().getToken());
        map.put("uid", params.uid);
        map.put("screen_name", params.screenName);

        String url = null;
        try {
            url = followUrl + "?"
                    + HttpUtils.buildQuery(map);
        } catch (UnsupportedEncodingException e) {
            // If the query cannot be built, nothing is sent and no listener is told.
            return;
        }

        WeiboUsersShowListener weiboUsersShowListener =
                new WeiboUsersShowListener(this);
        WeiboErrorListener weiboErrorListener =
                new WeiboErrorListener(this);

        JsonObjectRequest weiboRequest =
                new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null,
                weiboUsersShowListener, weiboErrorListener);

        weiboRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));

        addRequest(weiboRequest);
    }

    @Override
    public final void share(ShareManager.ShareContent content) {
        SinaShareParams params = (SinaShareParams) content;
        // The object is stored before it is changed, so retry reuses this same instance with its
        // updated text.
        lastShare = params;
        // Some callers give the text as content.
        if (params.text == null) {
            params.text = params.content;
        }
        // The first http link in the text is shortened before posting.
        String link = null;
        String[] words = params.text.split(" ");
        int i = words.length;
        for (int j = 0; j < i; j++) {
            if (words[j].startsWith("http:")) {
                link = words[j];
                break;
            }
        }
        if (TextUtils.isEmpty(link)) {
            publishStatus(params);
        }else {
            String encodedLink = "";

            try {
                // If encoding fails, an empty url_long is sent.
                encodedLink = URLEncoder.encode(link, "utf-8");
            } catch (UnsupportedEncodingException e) {
                encodedLink = "";
            }

            StringBuilder builder = new StringBuilder();
            builder
                    .append("https://api.weibo.com/2/short_url/shorten.json?access_token=")
                    .append(getConfig().getToken()).append("&url_long=")
                    .append(encodedLink);
            // Both listeners end in publishStatus, so the status is posted whether or not
            // shortening works; the original link goes along so the listener can find it in the
            // text.
            JsonObjectRequest request = new JsonObjectRequest(builder
                    .toString(), new SinaShortUrlListener(this,
                    params, link), new SinaShortUrlErrorListener(
                    this, params));

            request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));

            addRequest(request);
        }
    }

    /** Shares the last content again (after the server asked for a retry). */
    @Override
    public final void retry() {
        // Does nothing before the first share.
        if (lastShare != null) {
            share(lastShare);
        }
    }

    @Override
    public final boolean isAuthorized() {
        // Same rule as QZone: the stored expiry in seconds must be at least the current whole
        // second.
        return getConfig().getExpiresTime() >= System.currentTimeMillis() / 1000L;
    }

    @Override
    public final void authorize() {
        startAuthorize(SinaWeiboProvider.SinaAuthorizeHandler.class, 1);
    }

    public static class SinaAuthorizeHandler implements AuthorizeActivity.ActivityDelegate {
        /**
         * Set in onActivityCreate and read in handleActivityResult, so the result handler relies
         * on the same delegate instance having seen the create call.
         */
        ShareManager provider;

        /**
         * redirect_uri comes from the config, the same value that SinaWebViewClient watches for;
         * returns null if building the query throws.
         */
        private static String buildAuthUrl(ShareManager manager){
            ShareConfig shareConfig = manager.getConfig();
            HashMap map = new HashMap();
            map.put("client_id", shareConfig.getAppKey());
            map.put("response_type", "token");
            map.put("redirect_uri", shareConfig.getRedirectUri());
            map.put("display", "mobile");

            String url = null;

            try {
                url = authorizeUrl + "?" + HttpUtils.buildQuery(map);
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

            return url;
        }

        static void showAuthPage(AuthorizeActivity activity, ShareManager manager){
            WebView webView = activity.getWebView();

            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setBuiltInZoomControls(false);
            settings.setJavaScriptEnabled(true);

            webView.setWebViewClient(new SinaWebViewClient(
                    activity, manager));

            webView.loadUrl(buildAuthUrl(manager));

            webView.setVisibility(View.VISIBLE);
            webView.getRootView().setVisibility(View.VISIBLE);
        }

        @Override
        public final void onActivityCreate(AuthorizeActivity activity) {
            // Looked up by the name that getName returns.
            this.provider =
                    ShareManager.getProvider(activity, "SinaWeibo");

            SinaWebAuthFallback fallback = new SinaWebAuthFallback(this, activity);

            // Falls back to the web page when the Weibo client service cannot be bound.
            SinaServiceConnection connection =
                    new SinaServiceConnection(activity, this.provider, fallback);
            // If binding fails, the web page is shown. If it succeeds, the content view is hidden
            // while the client app handles the login.
            if (!connection.bindService()) {
                showAuthPage(activity, this.provider);
            } else {
                activity.findViewById(android.R.id.content)
                        .setVisibility(View.GONE);
            }
        }

        @Override
        public final void handleActivityResult(AuthorizeActivity activity,
                int requestCode, int resultCode, Intent data) {

            // Only the request code used by SinaServiceConnection is handled; other results are
            // ignored and the activity stays open.
            if (requestCode == 32973) {
                ShareListener listener = this.provider.getListener();
                // With RESULT_OK the result intent must be non-null.
                if (resultCode == Activity.RESULT_OK) {
                    // The app may report a failure under error or under error_type, and either one
                    // marks failure.
                    String error = data.getStringExtra("error");
                    if (error == null) {
                        error = data.getStringExtra("error_type");
                    }

                    if (error != null) {
                        // Without a listener the activity just closes.
                        if (listener == null) {
                            activity.finish();
                            return;
                        }

                        // Both names mean the user declined, so they become a cancel.
                        if ((error.equals("access_denied"))
                                || (error.equals("OAuthAccessDeniedException"))) {
                            if (listener != null)
                                listener.onCancel();
                        } else {
                            String description = data
                                    .getStringExtra("error_description");
                            if (listener != null)
                                listener
                                        .onError(this.provider, 1,
                                                new ShareException(description));
                        }

                    } else {
                        // Success stores the same three values that the web path stores in
                        // SinaWebViewClient.
                        ShareConfig config = this.provider.getConfig();
                        config.setToken(data
                                .getStringExtra("access_token"));
                        config.setExpiresIn(data
                                .getStringExtra("expires_in"));
                        config.put("refresh_token",
                                data.getStringExtra("refresh_token"));

                        if (listener != null){
                            listener.onComplete(this.provider, 1, null);
                        }
                    }
                } else if ((resultCode == Activity.RESULT_CANCELED) && (listener != null)) {
                    listener.onCancel();
                }

                // The activity closes after every result with this request code.
                activity.finish();
            }
        }
    }

    /**
     * mode picks the upload: 0 sends imagePath as a file, 1 sends imageUrl as an address, and
     * other values leave no endpoint.
     */
    public static final class SinaShareParams extends ShareManager.ShareContent {
        public int mode;
    }
}
