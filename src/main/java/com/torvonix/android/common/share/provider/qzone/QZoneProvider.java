/*
 * Posts shares to QZone and starts its OAuth login. share builds the add_share form from the
 * token, app key and openid that the login step stored in ShareConfig, and queues it with
 * QZoneErrorListener handling failures. authorize opens AuthorizeActivity with
 * QZoneAuthorizeHandler, whose WebView loads the mobile authorize page and hands the redirect to
 * AuthRedirectClient. isAuthorized compares the stored expiry with the current time in seconds.
 */
package com.torvonix.android.common.share.provider.qzone;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.DefaultRetryPolicy;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.tencentweibo.TencentWeiboRequest;
import com.torvonix.common.screen.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class QZoneProvider extends ShareManager {
    public QZoneProvider(Context context, ShareConfig config){
        super(context, config);
    }

    @Override
    public final String getName() {
        return "QZone";
    }

    @Override
    public final void share(ShareManager.ShareContent content) {
        HashMap map = new HashMap();
        // The content must be a QZoneShareParams; any other subtype throws ClassCastException
        // here.
        QZoneShareParams params = (QZoneShareParams) content;
        map.put("format", "json");
        map.put("access_token", getConfig().getToken());
        map.put("oauth_consumer_key", getConfig().getAppKey());
        // openid is the value that AuthRedirectClient copied from the session lookup reply.
        map.put("openid", getConfig().getValue("openid"));
        map.put("comment", params.comment);
        map.put("title", params.title);
        map.put("url", params.url);
        map.put("type", "4");
        map.put("images", params.imageUrl);
        map.put("site", params.site);
        map.put("fromurl", params.fromUrl);

        TencentWeiboRequest request = new TencentWeiboRequest(
                "https://graph.qq.com/share/add_share", map, null,
                this, new QZoneErrorListener(this));

        // A 15-second timeout with zero retries, so a failed post is reported once and not sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
        addRequest(request);
    }

    @Override
    public final boolean isAuthorized() {
        // Expiry is in seconds: with an expiry of 1000, 1000999 ms gives 1000 and still counts as
        // authorized, while 1001000 ms gives 1001 and does not.
        return getConfig().getExpiresTime() >= System.currentTimeMillis() / 1000L;
    }

    @Override
    public final void authorize() {
        startAuthorize(QZoneProvider.QZoneAuthorizeHandler.class, 1);
    }

    public static final class QZoneShareParams extends ShareManager.ShareContent {
        public String title;
        public String comment;
        public String fromUrl;
        public String site;
        public String url;
    }

    public static class QZoneAuthorizeHandler implements AuthorizeActivity.ActivityDelegate {

        /**
         * Builds the token-type authorize URL. Its redirect_uri must match the prefix
         * AuthRedirectClient checks, or the token redirect is never caught. Returns null if
         * building the query throws.
         */
        private static String buildAuthUrl(ShareManager provider) {
            ShareConfig config = provider.getConfig();
            HashMap map = new HashMap();
            map.put("client_id", config.getAppKey());
            map.put("response_type", "token");
            map.put("redirect_uri", "auth://tauth.qq.com/");
            map.put("display", "mobile");
            map.put("scope",
                    "add_share,add_t,add_pic_t,upload_pic,add_idol,add_one_blog");
            String url = null;
            try {
                url = "https://openmobile.qq.com/oauth2.0/m_authorize?"
                        + HttpUtils.buildQuery(map);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        public final void onActivityCreate(AuthorizeActivity activity) {
            // The provider is looked up by the name that getName returns, so the two strings must
            // stay equal.
            ShareManager provider = ShareManager.getProvider(activity, "QZone");
            WebView webView = activity.getWebView();
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new AuthRedirectClient(
                    activity, provider));

            webView.loadUrl(buildAuthUrl(provider));

            webView.setVisibility(View.VISIBLE);
        }

        /**
         * Left empty because the QZone login finishes inside the WebView, not through an activity
         * result.
         */
        @Override
        public final void handleActivityResult(AuthorizeActivity activity,
                int requestCode, int resultCode, Intent data) {

        }
    }
}
