package com.torvonix.android.common.share.provider.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareException;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.model.FriendBirthday;
import com.torvonix.common.screen.StreamUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook over the Graph API: web sign-in (token in the redirect), sharing (a picture is uploaded
 * to me/photos first, then the post goes to me/feed), and the friends' birthdays page by page.
 */
public final class FacebookProvider extends ShareManager {

    static final String GRAPH = "https://graph.facebook.com/";
    private static final String AUTHORIZE_URL = "https://www.facebook.com/dialog/oauth";

    /** Per friends request id: whether it was cancelled. */
    final Map<String, Boolean> cancelled = new HashMap<String, Boolean>();
    /** The friends with a birthday found so far by the running request. */
    List<FriendBirthday> friends = new ArrayList<FriendBirthday>();
    private int nextRequestId;
    String[] permissions;

    /** What a Facebook post carries: the text, a picture (file or URL) and a link. */
    public static final class FacebookShareParams extends ShareManager.ShareContent {
        /** What kind of post the caller asks for (the holiday page asks for 0). */
        public int shareType;
    }

    public FacebookProvider(Context context, ShareConfig config) {
        super(context, config);
    }

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(getConfig().getToken())
                && getConfig().getExpiresTime() >= System.currentTimeMillis() / 1000L;
    }

    @Override
    public void authorize() {
        authorize(null);
    }

    @Override
    public void authorize(ShareOptions options) {
        permissions = options == null ? null : options.permissions;
        startAuthorize(FacebookAuthorizeHandler.class, 1);
    }

    /** Forgets the token and the account. */
    public void logout(ShareListener listener) {
        getConfig().setToken("");
        getConfig().setExpiresTime(0L);
        getConfig().put("user_id", "");
        getConfig().put("user_name", "");
        if (listener != null) {
            listener.onComplete(this, 1, null);
        }
    }

    /** The stored account: user_id, user_name and the token's values. */
    public ShareConfig getAccount() {
        return getConfig();
    }

    public Map<String, String> getAuthInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("user_id", getConfig().getValue("user_id"));
        info.put("user_name", getConfig().getValue("user_name"));
        info.put("access_token", getConfig().getToken());
        return info;
    }

    private String token() {
        try {
            return URLEncoder.encode(getConfig().getToken(), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    void notifyError(int action) {
        ShareListener listener = getListener();
        if (listener != null) {
            listener.onError(this, action, new ShareException("Facebook request failed", action));
        }
    }

    void notifySuccess(int action) {
        ShareListener listener = getListener();
        if (listener != null) {
            listener.onComplete(this, action, null);
        }
    }

    /** Hands the friends found so far to the listener (code 4); done marks the last page. */
    void notifyFriendsLoaded(boolean done, ShareRequest request) {
        ShareListener listener = getListener();
        if (listener != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("json_explain_finish", done);
            result.put("json_explain_answer", new ArrayList<FriendBirthday>(friends));
            result.put("calendarUid", request.calendarUid);
            listener.onComplete(this, 4, result);
        }
    }

    /** Starts loading the friends' birthdays; the pages arrive through the listener (code 4). */
    public void requestFriends(ShareRequest request) {
        request.id = String.valueOf(++nextRequestId);
        cancelled.put(request.id, false);
        friends = new ArrayList<FriendBirthday>();
        loadMoreFriends(GRAPH + "me/friends?fields=id,name,birthday,gender,picture&access_token=" + token(),
                request);
    }

    public void cancelRequest(ShareRequest request) {
        if (request.id != null) {
            cancelled.put(request.id, true);
        } else {
            for (String id : cancelled.keySet()) {
                cancelled.put(id, true);
            }
        }
    }

    void loadMoreFriends(String url, ShareRequest request) {
        addRequest(new StringRequest(Request.Method.GET, url, new FriendsResponseListener(this, request),
                new PermissionCheckErrorListener(this, request)));
    }

    /** Asks for the account's id and name; the callback hears code 5. */
    void requestUserInfo(ShareListener callback) {
        addRequest(new JsonObjectRequest(Request.Method.GET, GRAPH + "me?fields=id,name&access_token=" + token(),
                (JSONObject) null, new UserInfoListener(this, callback), new CallbackErrorListener(this, callback)));
    }

    @Override
    public void share(ShareContent content) {
        if (content.text == null) {
            content.text = content.content;
        }
        if (content.imagePath != null && new File(content.imagePath).isFile()) {
            Bundle params = new Bundle();
            try {
                params.putByteArray("source", FileUtils.readBytes(new File(content.imagePath)));
            } catch (IOException e) {
                notifyError(2);
                return;
            }
            if (content.text != null) {
                params.putString("message", content.text);
            }
            new PhotoUploadTask(this, params, content).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            postFeed(content);
        }
    }

    /** The uploaded photo's address is looked up, then the post is made with it. */
    void onPhotoUploaded(String photoId, ShareContent content) {
        addRequest(new JsonObjectRequest(Request.Method.GET, GRAPH + photoId + "?fields=source&access_token=" + token(),
                (JSONObject) null, new PhotoSourceListener(this, content), new UploadErrorListener(this)));
    }

    void savePhotoSource(ShareContent content) {
        postFeed(content);
    }

    private void postFeed(ShareContent content) {
        StringBuilder url = new StringBuilder(GRAPH).append("me/feed?access_token=").append(token());
        try {
            if (content.text != null) {
                url.append("&message=").append(URLEncoder.encode(content.text, "UTF-8"));
            }
            if (content.link != null) {
                url.append("&link=").append(URLEncoder.encode(content.link, "UTF-8"));
            }
            if (content.imageUrl != null) {
                url.append("&picture=").append(URLEncoder.encode(content.imageUrl, "UTF-8"));
            }
        } catch (IOException e) {
            notifyError(2);
            return;
        }
        addRequest(new JsonObjectRequest(Request.Method.POST, url.toString(), (JSONObject) null,
                new PermissionResponseListener(this), new PermissionErrorListener(this)));
    }

    /**
     * A Graph API call: GET with params in the query, or POST as multipart (byte[] values become
     * file parts). Returns the answer's text, also for an error status.
     */
    static String sendRequest(String url, String method, Bundle params) throws IOException {
        HttpURLConnection conn;
        if ("GET".equals(method)) {
            StringBuilder query = new StringBuilder(url);
            char sep = url.indexOf('?') < 0 ? '?' : '&';
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value instanceof String) {
                    query.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode((String) value, "UTF-8"));
                    sep = '&';
                }
            }
            conn = (HttpURLConnection) new URL(query.toString()).openConnection();
        } else {
            String boundary = "----FacebookBoundary" + Long.toHexString(System.currentTimeMillis());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value instanceof byte[]) {
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key
                            + "\"; filename=\"" + key + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes("UTF-8"));
                    body.write((byte[]) value);
                    body.write("\r\n".getBytes("UTF-8"));
                } else if (value != null) {
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                            + value + "\r\n").getBytes("UTF-8"));
                }
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.toByteArray());
            } finally {
                out.close();
            }
        }
        try {
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return "";
            }
            try {
                return StreamUtils.readString(in);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Runs in AuthorizeActivity: shows Facebook's sign-in page and takes the token from the
     * redirect to the configured redirect_uri.
     */
    public static class FacebookAuthorizeHandler implements AuthorizeActivity.ActivityDelegate {

        @Override
        public void onActivityCreate(final AuthorizeActivity activity) {
            final FacebookProvider provider = (FacebookProvider) ShareManager.getProvider(activity, "Facebook");
            final ShareConfig config = provider.getConfig();
            final String redirect = config.getRedirectUri();
            StringBuilder url = new StringBuilder(AUTHORIZE_URL).append("?display=touch&response_type=token");
            try {
                url.append("&client_id=").append(URLEncoder.encode(config.getAppKey(), "UTF-8"));
                url.append("&redirect_uri=").append(URLEncoder.encode(redirect, "UTF-8"));
                if (provider.permissions != null) {
                    url.append("&scope=").append(URLEncoder.encode(TextUtils.join(",", provider.permissions), "UTF-8"));
                }
            } catch (IOException e) {
                provider.notifyError(1);
                activity.finish();
                return;
            }
            WebView webView = activity.getWebView();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (redirect == null || !url.startsWith(redirect)) {
                        return false;
                    }
                    Bundle values = ShareManager.parseUrlParams(url);
                    ShareListener listener = provider.getListener();
                    if (values.getString("access_token") != null) {
                        config.setToken(values.getString("access_token"));
                        config.setExpiresIn(values.getString("expires_in"));
                        provider.requestUserInfo(null);
                        if (listener != null) {
                            listener.onComplete(provider, 1, null);
                        }
                    } else if (listener != null) {
                        if ("access_denied".equals(values.getString("error"))) {
                            listener.onCancel();
                        } else {
                            listener.onError(provider, 1, new ShareException(values.getString("error_description")));
                        }
                    }
                    activity.finish();
                    return true;
                }
            });
            webView.loadUrl(url.toString());
        }

        @Override
        public void handleActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data) {
        }
    }
}
