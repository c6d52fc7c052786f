package com.torvonix.android.common.share.provider.tencentweibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.common.screen.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tencent Weibo: web sign-in, and posting a status with an optional picture (a local file in mode
 * 0, an address in mode 1).
 */
public final class TencentWeiboProvider extends ShareManager {

    static final String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
    static final String API = "https://open.t.qq.com/api/t/";

    /** A Tencent Weibo status: text and a picture (imagePath in mode 0, imageUrl in mode 1). */
    public static final class TencentShareParams extends ShareManager.ShareContent {
        public int mode;
    }

    /** Marks a sign-in that ended without a token. */
    static final class TaskState {
        private TaskState() {
        }
    }

    private AuthorizeActivity authorizeActivity;

    public TencentWeiboProvider(Context context, ShareConfig config) {
        super(context, config);
    }

    @Override
    public String getName() {
        return "TencentWeibo";
    }

    @Override
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(getConfig().getToken())
                && getConfig().getExpiresTime() >= System.currentTimeMillis() / 1000L;
    }

    @Override
    public void authorize() {
        startAuthorize(TencentAuthorizeHandler.class, 1);
    }

    /** Ends the sign-in page; a sign-in that ended in state TaskState is reported as cancelled. */
    static void finishTask(TencentWeiboProvider provider, Class<?> state) {
        ShareListener listener = provider.getListener();
        if (state == TaskState.class && listener != null) {
            listener.onCancel();
        }
        if (provider.authorizeActivity != null) {
            provider.authorizeActivity.finish();
            provider.authorizeActivity = null;
        }
    }

    @Override
    public void share(ShareContent content) {
        String text = content.text != null ? content.text : content.content;
        Map<String, String> params = new HashMap<String, String>();
        params.put("format", "json");
        params.put("content", text);
        params.put("access_token", getConfig().getToken());
        params.put("oauth_consumer_key", getConfig().getAppKey());
        params.put("openid", getConfig().getValue("openid"));
        params.put("oauth_version", "2.a");
        int mode = content instanceof TencentShareParams ? ((TencentShareParams) content).mode : 0;
        String url;
        String file = null;
        if (mode == 1 && content.imageUrl != null) {
            url = API + "add_pic_url";
            params.put("pic_url", content.imageUrl);
        } else if (content.imagePath != null) {
            url = API + "add_pic";
            file = content.imagePath;
        } else {
            url = API + "add";
        }
        TencentWeiboRequest request = new TencentWeiboRequest(url, params, file, this,
                new TencentWeiboErrorListener(this));
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
        addRequest(request);
    }

    /** Runs in AuthorizeActivity: the web sign-in page of Tencent Weibo. */
    public static class TencentAuthorizeHandler implements AuthorizeActivity.ActivityDelegate {

        @Override
        public void onActivityCreate(AuthorizeActivity activity) {
            TencentWeiboProvider provider = (TencentWeiboProvider) ShareManager.getProvider(activity, "TencentWeibo");
            provider.authorizeActivity = activity;
            ShareConfig config = provider.getConfig();
            Map<String, String> query = new HashMap<String, String>();
            query.put("client_id", config.getAppKey());
            query.put("response_type", "token");
            query.put("redirect_uri", config.getRedirectUri());
            String url;
            try {
                url = AUTHORIZE_URL + "?" + HttpUtils.buildQuery(query);
            } catch (UnsupportedEncodingException e) {
                finishTask(provider, TaskState.class);
                return;
            }
            TencentAuthorizer authorizer = new TencentAuthorizer(config);
            authorizer.setCallback(new TencentWeiboAuthListener(provider, authorizer));
            activity.getWebView().getSettings().setJavaScriptEnabled(true);
            authorizer.start(activity.getWebView(), url);
        }

        @Override
        public void handleActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data) {
        }
    }
}
