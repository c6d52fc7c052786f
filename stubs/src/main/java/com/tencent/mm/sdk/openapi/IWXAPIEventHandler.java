package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's callback of requests and answers handed to the app. */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
