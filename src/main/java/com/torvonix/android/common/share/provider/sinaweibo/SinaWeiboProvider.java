package com.torvonix.android.common.share.provider.sinaweibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.DefaultRetryPolicy;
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

/**
 * Sina Weibo share provider. It authorizes through the client app's SSO service, with the web page
 * as a fallback, and posts statuses with an optional shortened link.
 */
public final class SinaWeiboProvider extends ShareManager {
    /**
     * Public and not final, so these endpoints can be changed before a request is built.
     */
    public static String authorizeUrl = "https://open.weibo.cn/oauth2/authorize";
    public static String followUrl = "https://api.weibo.com/2/friendships/create.json";

    private SinaShareParams lastShare;

    public SinaWeiboProvider(Context paramContext, ShareConfig paramShareConfig){
        super(paramContext, paramShareConfig);
    }

    /**
     * Package-private because the short-url listeners call it once shortening completes or fails.
     */
    void publishStatus(SinaShareParams paramSinaShareParams) {
        // Callers give the picture as imagePath (mode 0) or imageUrl (mode 1).
        if (paramSinaShareParams.image == null) {
            paramSinaShareParams.image = paramSinaShareParams.mode == 0 ? paramSinaShareParams.imagePath : paramSinaShareParams.imageUrl;
        }
        HashMap localHashMap = new HashMap();
        localHashMap.put("access_token", getConfig().getToken());
        localHashMap.put("status", paramSinaShareParams.text);

        String str = null;
        // Mode 0 uploads the local file at image. Mode 1 sends image as the url field and clears
        // it, so no file part is written. Any other mode leaves the endpoint null.
        if (paramSinaShareParams.mode == 0) {
            str = "https://api.weibo.com/2/statuses/upload.json";
            // The path is also sent as a text field named pic, besides the file part of the same
            // name.
            localHashMap.put("pic", paramSinaShareParams.image);
        } else if (paramSinaShareParams.mode == 1) {
            str = "https://api.weibo.com/2/statuses/upload_url_text.json";
            localHashMap.put("url", paramSinaShareParams.image);
            // Clearing it also changes the caller's params object.
            paramSinaShareParams.image = null;
        }

        SinaPicUploadRequest localWeiboPicUploadRequest =
                new SinaPicUploadRequest(str, localHashMap, paramSinaShareParams.image, this,
                new SinaUploadErrorListener(this));

        // Timeout of 15000 ms with no retries, as for the other requests.
        localWeiboPicUploadRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));

        addRequest(localWeiboPicUploadRequest);
    }

    @Override
    public final String getName() {
        return "SinaWeibo";
    }

    @Override
    public final void followUser(ShareManager.ShareParams paramShareParams) {
        HashMap map = new HashMap();
        map.put("access_token", getConfig().getToken());
        map.put("uid", paramShareParams.uid);
        map.put("screen_name", paramShareParams.screenName);

        String str = null;
        try {
            str = followUrl + "?"
                    + HttpUtils.buildQuery(map);
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            // If the query cannot be encoded, nothing is sent and no listener is told.
            return;
        }

        WeiboUsersShowListener weiboUsersShowListener =
                new WeiboUsersShowListener(this);
        WeiboErrorListener weiboErrorListener =
                new WeiboErrorListener(this);

        JsonObjectRequest weiboRequest =
                new JsonObjectRequest(1, str, (JSONObject) null,
                weiboUsersShowListener, weiboErrorListener);

        weiboRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));

        addRequest(weiboRequest);
    }

    @Override
    public final void share(ShareManager.ShareContent paramShareContent) {
        // Throws ClassCastException unless the content is a SinaShareParams.
        SinaShareParams localSinaShareParams = (SinaShareParams) paramShareContent;
        lastShare = localSinaShareParams;
        // Some callers give the text as content.
        if (localSinaShareParams.text == null) {
            localSinaShareParams.text = localSinaShareParams.content;
        }
        // The first http link in the text is shortened before posting.
        String str1 = null;
        String[] arrayOfString = localSinaShareParams.text.split(" ");
        int i = arrayOfString.length;
        for (int j = 0; j < i; j++) {
            if (arrayOfString[j].startsWith("http:")) {
                str1 = arrayOfString[j];
                break;
            }
        }
        // With no link, the status is posted at once.
        if (TextUtils.isEmpty(str1)) {
            publishStatus(localSinaShareParams);
        }else {
            String str2 = "";

            try {
                // If encoding fails, url_long is sent empty.
                str2 = URLEncoder.encode(str1, "utf-8");
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                str2 = "";
            }

            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder
                    .append("https://api.weibo.com/2/short_url/shorten.json?access_token=")
                    .append(getConfig().getToken()).append("&url_long=")
                    .append(str2);
            // The listener gets the raw long link, not the encoded one, because it matches words
            // in the text exactly.
            JsonObjectRequest localWeiboRequest = new JsonObjectRequest(localStringBuilder
                    .toString(), new SinaShortUrlListener(this,
                    localSinaShareParams, str1), new SinaShortUrlErrorListener(
                    this, localSinaShareParams));

            localWeiboRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));

            addRequest(localWeiboRequest);
        }
    }

    /** Shares the last content again (after the server asked for a retry). */
    @Override
    public final void retry() {
        if (lastShare != null) {
            share(lastShare);
        }
    }

    @Override
    public final boolean isAuthorized() {
        // Same comparison in seconds as QZoneProvider.
        return getConfig().getExpiresTime() >= System.currentTimeMillis() / 1000L;
    }

    @Override
    public final void authorize() {
        startAuthorize(SinaWeiboProvider.SinaAuthorizeHandler.class, 1);
    }

    /**
     * provider is set in onActivityCreate and read in handleActivityResult, so onActivityCreate
     * must run first.
     */
    public static class SinaAuthorizeHandler implements AuthorizeActivity.ActivityDelegate {
        ShareManager provider;

        private static String buildAuthUrl(ShareManager paramSinaWeiboProvider){
            ShareConfig shareConfig = paramSinaWeiboProvider.getConfig();
            HashMap localHashMap = new HashMap();
            localHashMap.put("client_id", shareConfig.getAppKey());
            localHashMap.put("response_type", "token");
            // Must match the prefix that SinaWebViewClient checks in onPageStarted. Both read
            // getRedirectUri.
            localHashMap.put("redirect_uri", shareConfig.getRedirectUri());
            localHashMap.put("display", "mobile");

            String str = null;

            try {
                str = authorizeUrl + "?" + HttpUtils.buildQuery(localHashMap);
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {

                localUnsupportedEncodingException.printStackTrace();
            }

            return str;
        }

        static void showAuthPage(AuthorizeActivity paramAuthorizeActivity, ShareManager paramShareManager){
            WebView localWebView = paramAuthorizeActivity.getWebView();

            localWebView.setVerticalScrollBarEnabled(false);
            localWebView.setHorizontalScrollBarEnabled(false);

            WebSettings localWebSettings = localWebView.getSettings();
            localWebSettings.setAllowFileAccess(true);
            localWebSettings.setBuiltInZoomControls(false);
            localWebSettings.setJavaScriptEnabled(true);

            localWebView.setWebViewClient(new SinaWebViewClient(
                    paramAuthorizeActivity, paramShareManager));

            localWebView.loadUrl(buildAuthUrl(paramShareManager));

            // 0 is View.VISIBLE, applied to the WebView and to its root view.
            localWebView.setVisibility(0);
            localWebView.getRootView().setVisibility(0);
        }

        @Override
        public final void onActivityCreate(AuthorizeActivity paramAuthorizeActivity) {
            this.provider =
                    ShareManager.getProvider(paramAuthorizeActivity, "SinaWeibo");

            SinaWebAuthFallback localFallback = new SinaWebAuthFallback(this, paramAuthorizeActivity);

            // Falls back to the web page when the Weibo client service cannot be bound.
            SinaServiceConnection localWeiboServiceConnection =
                    new SinaServiceConnection(paramAuthorizeActivity, this.provider, localFallback);
            // If binding fails, the web page is shown. If it succeeds, the content view is hidden
            // (8 is View.GONE) while the client app handles the login.
            if (!localWeiboServiceConnection.bindService2()) {
                showAuthPage(paramAuthorizeActivity, this.provider);
            } else {
                paramAuthorizeActivity.findViewById(android.R.id.content)
                        .setVisibility(8);
            }
        }

        @Override
        public final void handleActivityResult(AuthorizeActivity paramAuthorizeActivity,
                int paramInt1, int paramInt2, Intent paramIntent) {

            // Only results for the request code used in SinaServiceConnection are handled. Any
            // other result neither reports nor finishes.
            if (paramInt1 == 32973) {
                ShareListener localShareListener = this.provider.getListener();
                // -1 is RESULT_OK, and then the result intent must be non-null. 0 is
                // RESULT_CANCELED.
                if (paramInt2 == -1) {
                    String str1 = paramIntent.getStringExtra("error");
                    if (str1 == null) {
                        // error_type is used when error is absent.
                        str1 = paramIntent.getStringExtra("error_type");
                    }

                    if (str1 != null) {
                        if (localShareListener == null) {
                            paramAuthorizeActivity.finish();
                            return;
                        }

                        // Both denial values are reported as a cancel.
                        if ((str1.equals("access_denied"))
                                || (str1.equals("OAuthAccessDeniedException"))) {
                            if (localShareListener != null)
                                localShareListener.onCancel();
                        } else {
                            String str2 = paramIntent
                                    .getStringExtra("error_description");
                            if (localShareListener != null)
                                localShareListener
                                        .onError(this.provider, 1,
                                                new ShareException(str2));
                        }

                    } else {
                        // With no error, token, expiry and refresh token are taken from the result
                        // extras.
                        ShareConfig localShareConfig = this.provider.getConfig();
                        localShareConfig.setToken(paramIntent
                                .getStringExtra("access_token"));
                        localShareConfig.setExpiresIn(paramIntent
                                .getStringExtra("expires_in"));
                        localShareConfig.put("refresh_token",
                                paramIntent.getStringExtra("refresh_token"));

                        if (localShareListener != null){
                            localShareListener.onComplete(this.provider, 1, null);
                        }
                    }
                } else if ((paramInt2 == 0) && (localShareListener != null)) {
                    localShareListener.onCancel();
                }

                paramAuthorizeActivity.finish();
            }
        }
    }

    /**
     * mode chooses the endpoint in publishStatus: 0 uploads a local file, 1 sends image as a URL.
     */
    public static final class SinaShareParams extends ShareManager.ShareContent {
        public int mode;
    }
}
