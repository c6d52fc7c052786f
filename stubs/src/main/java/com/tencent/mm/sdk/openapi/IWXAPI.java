package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat open SDK's API object (com.tencent.mm.sdk): hands requests to an
 * installed WeChat app and reads WeChat's answers out of the intents it sends back.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level the installed WeChat app declares, 0 when none is installed. */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
