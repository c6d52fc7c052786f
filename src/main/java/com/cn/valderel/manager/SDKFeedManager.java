/*
 * Requests native feed ads for one caller and delivers them through an OnAdsCacheListener. Each
 * getInstance call makes a new manager with its own random sid, which keys its loader in the
 * adapter. getFeedInfo stores the inputs and calls requesetPlatform with "7". executePlatform then
 * passes the config and this manager to the executor's getFeed, which reads feedSetting and the
 * cache listener from it.
 */
package com.cn.valderel.manager;

import com.cn.valderel.ads.AdConfig;

import android.content.Context;

import com.cn.valderel.manager.interf.OnAdsCacheListener;
import com.cn.valderel.manager.settings.FeedSetting;

import java.util.UUID;

public class SDKFeedManager extends SDKManagerInterface {
    /**
     * Optional; when it is null, PlatformBD sends the request with default parameters.
     */
    FeedSetting feedSetting;

    private SDKFeedManager() {
        super();
        sid = UUID.randomUUID().toString();
    }

    public final static SDKFeedManager getInstance() {
        return new SDKFeedManager();
    }

    public void setFeedSetting(FeedSetting feedSetting) {
        this.feedSetting = feedSetting;
    }

    public void getFeedInfo(Context context, String pid, String appkey, OnAdsCacheListener adsCacheListener) {
        this.context = context;
        this.id = pid;
        this.adKey = appkey;
        this.adsCacheListener = adsCacheListener;
        super.requesetPlatform("7");
    }

    @Override
    void executePlatform(AdConfig platform) {
        if (executor != null) {
            executor.getFeed(context, platform, this);
        }
    }

    @Override
    public void onDestory() {
        if(executor!=null)
        {
            executor.onDestory(sid);
        }
        // Clearing executor after the loader is released keeps a second onDestory from reaching
        // the adapter.
        executor = null;
        super.onDestory();
    }
}
