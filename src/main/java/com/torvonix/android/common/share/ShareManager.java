package com.torvonix.android.common.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the share providers (SinaWeibo, QZone, Weixin, Facebook, TencentWeibo, ShareIntent). One provider per
 * name is created on first use from its entry in share_config.json and kept. Listener action codes:
 * 1 authorize, 2 share, 3 follow, 4 friends, 5 user info.
 */
public abstract class ShareManager {

    /** What a share or follow call carries; providers extend it with their own fields. */
    public static class ShareParams {
        public String text;
        public String content;
        public String title;
        public String url;
        public String link;
        public String imageUrl;
        public String imagePath;
        public String uid;
        public String screenName;
        public String userId;
        public String userName;
    }

    /** Content to publish; image is the local path or URL the provider sends. */
    public static class ShareContent extends ShareParams {
        public String image;
    }

    public static class FollowParams extends ShareParams {
    }

    /** A friends request; calendarUid names the calendar the friends' birthdays go to. */
    public static class ShareRequest {
        public String calendarUid;
        public String id;
    }

    /** Options of an authorization, e.g. the permissions asked for. */
    public static class ShareOptions {
        public String[] permissions;
    }

    private static final Map<String, String> PROVIDER_CLASSES = new HashMap<String, String>();
    static {
        String base = "com.torvonix.android.common.share.provider.";
        PROVIDER_CLASSES.put("SinaWeibo", base + "sinaweibo.SinaWeiboProvider");
        PROVIDER_CLASSES.put("QZone", base + "qzone.QZoneProvider");
        PROVIDER_CLASSES.put("Weixin", base + "WeixinProvider");
        PROVIDER_CLASSES.put("Facebook", base + "facebook.FacebookProvider");
        PROVIDER_CLASSES.put("TencentWeibo", base + "tencentweibo.TencentWeiboProvider");
        PROVIDER_CLASSES.put("ShareIntent", base + "PlainTextProvider");
    }

    private static final Map<String, ShareManager> providers = new HashMap<String, ShareManager>();
    private static RequestQueue requestQueue;

    private final Context context;
    private final ShareConfig config;
    private ShareListener listener;
    private Class<? extends AuthorizeActivity> authorizeActivity = AuthorizeActivity.class;

    protected ShareManager(Context context, ShareConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    /** The provider registered under name, or null when it is unknown or has no config. */
    public static synchronized ShareManager getProvider(Context context, String name) {
        ShareManager provider = providers.get(name);
        if (provider == null && name != null && PROVIDER_CLASSES.containsKey(name)) {
            ShareConfig config = ShareConfig.loadConfigs(context, name).get(0);
            if (config == null) {
                return null;
            }
            try {
                provider = (ShareManager) Class.forName(PROVIDER_CLASSES.get(name))
                        .getConstructor(Context.class, ShareConfig.class).newInstance(context, config);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            providers.put(name, provider);
        }
        return provider;
    }

    public static ShareManager getInstance(Context context, String name) {
        return getProvider(context, name);
    }

    public static ShareManager createFor(Context context, String name) {
        return getProvider(context, name);
    }

    public static ShareManager forPlatform(Context context, String name) {
        return getProvider(context, name);
    }

    /** One entry per name, in order, null where getProvider gives null. */
    public static List<ShareManager> getProviders(Context context, String[] names) {
        List<ShareManager> list = new ArrayList<ShareManager>(names.length);
        for (String name : names) {
            list.add(getProvider(context, name));
        }
        return list;
    }

    /** The parameters of a URL's query and fragment (token redirects put them after '#'). */
    public static Bundle parseUrlParams(String url) {
        Bundle bundle = new Bundle();
        if (url == null) {
            return bundle;
        }
        int start = url.indexOf('?');
        int hash = url.indexOf('#');
        String[] parts = new String[] {
                start < 0 ? null : url.substring(start + 1, hash > start ? hash : url.length()),
                hash < 0 ? null : url.substring(hash + 1) };
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    bundle.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        return bundle;
    }

    public abstract String getName();

    public final String getType() {
        return getName();
    }

    public final String getPlatformName() {
        return getName();
    }

    public final String getPlatformId() {
        return getName();
    }

    public final ShareConfig getConfig() {
        return config;
    }

    public final ShareConfig getShareConfig() {
        return config;
    }

    public final Context getContext() {
        return context;
    }

    public final ShareListener getListener() {
        return listener;
    }

    public final void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public final void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    /** The activity (AuthorizeActivity or a subclass) that hosts authorization pages. */
    public final void setAuthorizeActivity(Class<? extends AuthorizeActivity> activity) {
        this.authorizeActivity = activity;
    }

    /** Starts the authorize activity with delegate running inside it; mode 1 gives it a WebView. */
    protected final void startAuthorize(Class<? extends AuthorizeActivity.ActivityDelegate> delegate, int mode) {
        Intent intent = new Intent(context, authorizeActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mode", mode);
        intent.putExtra("providerName", getName());
        intent.putExtra("activityDelegate", delegate.getName());
        context.startActivity(intent);
    }

    /** Queues a Volley request on the providers' shared queue. */
    public final void addRequest(Request<?> request) {
        synchronized (ShareManager.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
        }
        requestQueue.add(request);
    }

    /** Shares content of the provider's own kind (see share(ShareContent)). */
    public void share(ShareParams params) {
        if (params instanceof ShareContent) {
            share((ShareContent) params);
        } else {
            unsupported(2);
        }
    }

    public void share(ShareContent content) {
        shareContent(content);
    }

    public void shareContent(ShareContent content) {
        unsupported(2);
    }

    public void followUser(ShareParams params) {
        unsupported(3);
    }

    public void followAccount(ShareParams params) {
        unsupported(3);
    }

    public boolean isApiSupported() {
        return true;
    }

    /** A provider that needs no sign-in is always authorized. */
    public boolean isAuthorized() {
        return true;
    }

    /** A provider that needs no sign-in reports success at once. */
    public void authorize() {
        if (listener != null) {
            listener.onComplete(this, 1, null);
        }
    }

    public void authorize(ShareOptions options) {
        authorize();
    }

    public void release() {
    }

    /** Sends the last share again; providers that keep it override this. */
    public void retry() {
    }

    private void unsupported(int action) {
        if (listener != null) {
            listener.onError(this, action, new ShareException(getName() + " does not support action " + action));
        }
    }
}
