/*
 * Requests and shows interstitial ads through one shared manager, which the holder class creates
 * on the first getInstance call. showADView stores the context and ids and calls requesetPlatform
 * with "2". executePlatform then asks the executor to load an ad, and the ad is shown as soon as
 * it loads when immediateShow is true. When immediateShow is false, showAD shows the loaded ad
 * later.
 */
package com.cn.valderel.manager;

import com.cn.valderel.ads.AdConfig;

import android.content.Context;

public class SDKIntManager extends SDKManagerInterface {
    /**
     * Defaults to true, so ads show as soon as they load unless this is changed before loading.
     */
    private Boolean immediateShow = true;
    private SDKIntManager() {
        super();
    }
    private Boolean cacheOnly=false;

    public void setIsImmediateShow(boolean immediateShow) {
        this.immediateShow = immediateShow;
    }


    public final static SDKIntManager getInstance() {
        return CreateSDKBannerManager.INSTANCE;
    }

    private static class CreateSDKBannerManager{
        public final static SDKIntManager INSTANCE = new SDKIntManager();
    }

    public void showADView(Context context, String pid, String adID) {
        this.context = context;
        this.id = pid;
        this.adKey = adID;
        super.requesetPlatform("2");
    }

    public void showAD(Context context) {
        if (executor != null) {
            executor.showInt(context);
        }
    }

    @Override
    void executePlatform(AdConfig platform) {
        if (executor != null) {
            executor.getInt(platform, context, listener,cacheOnly,immediateShow);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        if(executor!=null){
            // Releases the interstitial through the executor. executor is then cleared, so showAD
            // does nothing until a new load.
            executor.onIntDestory(id);
        }
        executor=null;
    }
}
