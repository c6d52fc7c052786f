/*
 * Shares web pages through the WX SDK. Construction reads the app id from the WEIXIN_APP_ID
 * metadata, then creates and registers an IWXAPI with it. shareWebpage wraps a URL, an optional
 * title, description and thumbnail into a SendMessageToWX request. The capability checks compare
 * the installed app's supported API level with fixed thresholds.
 */
package com.torvonix.android.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.torvonix.android.common.PackageUtils2;
import com.torvonix.android.common.utils.BitmapUtils;

public final class WeChatShare {
    private IWXAPI api;
    private String weiboUploadUrl = "https://api.weibo.com/2/statuses/upload_url_text.json";
    private String tokenParam = "access_token";
    private String urlParam = "url";
    private String statusParam = "status";

    private WeChatShare(Context context) {
        String appId = PackageUtils2.getMetaData(
                context, "WEIXIN_APP_ID");
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public static WeChatShare create(Context context) {
        // The application context is passed, so no activity context is handed to the SDK.
        return new WeChatShare(context.getApplicationContext());
    }

    public final boolean isSupportsApi() {
        return api.getWXAppSupportAPI() >= 0x21020001;
    }

    public final boolean isSupportsTimeline() {
        return api.getWXAppSupportAPI() >= 0x21010001;
    }

    public final boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public final boolean shareWebpage(Bitmap bitmap, String title,
            String description, String url, boolean timeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // An empty or null title or description is left unset on the message.
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        if (!TextUtils.isEmpty(description)) {
            msg.description = description;
        }
        if (bitmap != null) {
            msg.thumbData = BitmapUtils.toThumbData(bitmap, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = timeline ? 1 : 0;
        String flag = req.scene + "webpage";
        // The transaction tag is the scene, then "webpage", then the current milliseconds: a
        // timeline share gives "1webpage" followed by the time. Requests made in different
        // milliseconds therefore get different tags.
        req.transaction = flag == null ? String.valueOf(System.currentTimeMillis()) : flag + System.currentTimeMillis();
        req.message = msg;

        return api.sendReq(req);
    }
}
