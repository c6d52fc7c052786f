/*
 * Requests and removes banner ads for one caller. Each getInstance call makes a new manager with
 * its own random sid, which the adapter uses to find its banner view later. showADView stores the
 * context, placement and ids, then calls requesetPlatform with "1". executePlatform hands the
 * chosen config and this manager to the executor's getBanner.
 */
package com.cn.valderel.manager;

import com.cn.valderel.ads.AdConfig;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cn.valderel.manager.settings.AdSetting;

import java.util.UUID;

public class SDKBannerManager extends SDKManagerInterface {
    public ViewGroup.LayoutParams params;
    public ViewGroup viewGroup;
    /**
     * PlatformBD only checks this for null; it reads the targeting values from the AdSetting
     * singleton.
     */
    AdSetting adSetting = null;

    private SDKBannerManager() {
        sid = UUID.randomUUID().toString();
    }

    public final static SDKBannerManager getInstance() {
        return new SDKBannerManager();
    }

    public void showADView(Context context, String pid, String adID, ViewGroup.LayoutParams params, ViewGroup viewGroup) {
        this.context = context;
        this.params = params;
        this.viewGroup = viewGroup;
        this.id = pid;
        this.adKey = adID;
        super.requesetPlatform("1");
    }

    public void showADViewBottom(Context context, String pid, String adID) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 0;
        params.gravity = Gravity.BOTTOM;
        // A null container makes PlatformBD add the banner to the Activity's content with bottom
        // gravity.
        this.showADView(context, pid, adID, params, null);
    }

    public void removeBannerView(){
        if(executor!=null){
            executor.onBannerDestory(sid);
        }
    }

    @Override
    protected void executePlatform(AdConfig platform) {
        if (executor != null) {
            executor.getBanner(platform, this);
        }
    }


    public void setAdSetting(AdSetting adSetting) {
        this.adSetting = adSetting;
    }

    protected AdSetting getAdSetting() {
        return adSetting;
    }

    @Override
    public void onDestory() {
        if(executor!=null)
        {
            executor.onBannerDestory(sid);
        }
        // Clearing executor after the destroy call makes later removeBannerView calls do nothing.
        executor = null;
        super.onDestory();
    }
}
