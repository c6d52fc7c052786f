package com.torvonix.android.common.share.provider.qzone;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.android.volley.DefaultRetryPolicy;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.tencentweibo.TencentWeiboRequest;
import com.torvonix.common.screen.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * QZone share provider. It authorizes with a token grant in a WebView and posts links to the
 * add_share endpoint.
 */
public final class QZoneProvider extends ShareManager {
    public QZoneProvider(Context paramContext, ShareConfig paramShareConfig){
        super(paramContext, paramShareConfig);
    }

    @Override
    public final String getName() {
        return "QZone";
    }

    @Override
    public final void share(ShareManager.ShareContent paramShareContent) {
        HashMap localHashMap = new HashMap();
        // Throws ClassCastException unless the content is a QZoneShareParams.
        QZoneShareParams localQZoneShareParams = (QZoneShareParams) paramShareContent;
        localHashMap.put("format", "json");
        localHashMap.put("access_token", getConfig().getToken());
        localHashMap.put("oauth_consumer_key", getConfig().getAppKey());
        // openid is read from the config, where AuthRedirectClient stores the pairs returned by
        // the me lookup.
        localHashMap.put("openid", getConfig().getValue("openid"));
        localHashMap.put("comment", localQZoneShareParams.comment);
        localHashMap.put("title", localQZoneShareParams.title);
        localHashMap.put("url", localQZoneShareParams.url);
        localHashMap.put("type", "4");
        localHashMap.put("images", localQZoneShareParams.imageUrl);
        localHashMap.put("site", localQZoneShareParams.site);
        localHashMap.put("fromurl", localQZoneShareParams.fromUrl);

        TencentWeiboRequest localWeiboRequest = new TencentWeiboRequest(
                "https://graph.qq.com/share/add_share", localHashMap, null,
                this, new QZoneErrorListener(this));

        // Timeout of 15000 ms, 0 retries and a backoff multiplier of 1.0, so a request is sent
        // only once.
        localWeiboRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
        addRequest(localWeiboRequest);
    }

    @Override
    public final boolean isAuthorized() {
        // Expiry is compared in seconds, for example 5,000,123 ms becomes 5,000 s. The provider
        // still counts as authorized during the expiry second itself.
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

    /**
     * Run by AuthorizeActivity. It looks up the provider by the name "QZone", so getName must keep
     * returning exactly that string.
     */
    public static class QZoneAuthorizeHandler implements AuthorizeActivity.ActivityDelegate {

        private static String buildAuthUrl(ShareManager paramQZoneProvider) {
            ShareConfig localShareConfig = paramQZoneProvider.getConfig();
            HashMap localHashMap = new HashMap();
            localHashMap.put("client_id", localShareConfig.getAppKey());
            localHashMap.put("response_type", "token");
            // Must match the prefix that AuthRedirectClient intercepts, or the token is never
            // captured.
            localHashMap.put("redirect_uri", "auth://tauth.qq.com/");
            localHashMap.put("display", "mobile");
            localHashMap.put("scope",
                    "add_share,add_t,add_pic_t,upload_pic,add_idol,add_one_blog");
            // Stays null if encoding fails, and that null is then passed to loadUrl.
            String str = null;
            try {
                str = "https://openmobile.qq.com/oauth2.0/m_authorize?"
                        + HttpUtils.buildQuery(localHashMap);
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                localUnsupportedEncodingException.printStackTrace();
            }
            return str;
        }

        @Override
        public final void onActivityCreate(AuthorizeActivity paramAuthorizeActivity) {
            ShareManager localQZoneProvider = ShareManager.getProvider(paramAuthorizeActivity, "QZone");
            WebView localWebView = paramAuthorizeActivity.getWebView();
            localWebView.setVerticalScrollBarEnabled(false);
            localWebView.setHorizontalScrollBarEnabled(false);
            localWebView.getSettings().setJavaScriptEnabled(true);
            localWebView.setWebViewClient(new AuthRedirectClient(
                    paramAuthorizeActivity, localQZoneProvider));

            localWebView.loadUrl(buildAuthUrl(localQZoneProvider));

            // 0 is View.VISIBLE.
            localWebView.setVisibility(0);
        }

        @Override
        public final void handleActivityResult(AuthorizeActivity paramAuthorizeActivity,
                int paramInt1, int paramInt2, Intent paramIntent) {

        }
    }
}
