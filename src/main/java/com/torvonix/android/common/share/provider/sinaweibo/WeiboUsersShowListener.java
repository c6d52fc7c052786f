package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A followed account (the API answers with the user): reported to the listener with code 3. */
final class WeiboUsersShowListener implements Response.Listener<JSONObject> {

    private final ShareManager provider;

    WeiboUsersShowListener(ShareManager provider) {
        this.provider = provider;
    }

    @Override
    public void onResponse(JSONObject user) {
        ShareListener listener = provider.getListener();
        if (listener != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("uid", user.optString("idstr", user.optString("id")));
            result.put("screen_name", user.optString("screen_name"));
            listener.onComplete(provider, 3, result);
        }
    }
}
