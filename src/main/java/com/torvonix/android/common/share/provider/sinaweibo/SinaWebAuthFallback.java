package com.torvonix.android.common.share.provider.sinaweibo;

import android.view.View;

import com.torvonix.android.common.share.AuthorizeActivity;

/** When the Weibo client cannot sign in for the app, the web sign-in page is shown instead. */
final class SinaWebAuthFallback implements SinaServiceConnection.SinaBindFallbackCallback {

    private final SinaWeiboProvider.SinaAuthorizeHandler handler;
    private final AuthorizeActivity activity;

    SinaWebAuthFallback(SinaWeiboProvider.SinaAuthorizeHandler handler, AuthorizeActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onFailed() {
        activity.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
        SinaWeiboProvider.SinaAuthorizeHandler.showAuthPage(activity, handler.provider);
    }
}
