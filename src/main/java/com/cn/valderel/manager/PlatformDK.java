/*
 * Connects two ad views to the PlatformExecuteInterface contract: IntView supplies the
 * interstitial and AdManager supplies the banner. Each view's OnAdsListener callbacks are passed
 * on to the caller's AdsListener. When caching fails, the AdConfig goes back to the matching SDK
 * manager's doErrorPlatform so the next platform can be tried. One eagerly built instance keeps
 * the last interstitial and banner views, so getInt must run before showInt and getBanner before
 * onBannerDestory. The splash, feed and other destroy hooks have empty bodies.
 */
package com.cn.valderel.manager;

import com.cn.valderel.ads.AdConfig;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.valderel.bannerad.AdManager;
import com.cn.valderel.intad.IntView;
import com.cn.valderel.listener.OnAdsListener;
import com.cn.valderel.manager.interf.AdsListener;
import com.cn.valderel.manager.interf.PlatformExecuteInterface;

public class PlatformDK extends PlatformExecuteInterface{
    /**
     * Created once at class load and returned by every getInstance call, so intView, bannerView
     * and intBusy are shared by all callers.
     */
    private static PlatformDK instance = new PlatformDK();
    private IntView intView;
    private View bannerView;
    /**
     * Set true by the interstitial onShow callback and false by onClose; while it is true, showInt
     * will not call showIntDialog again.
     */
    boolean intBusy;
    private PlatformDK() {

    }
    public static PlatformDK getInstance(){return  instance;}

    @Override
    public void getInt(final AdConfig platform, Context ac, final AdsListener listener, boolean tranModul,boolean autoClose) {

        // Registered on the shared IntView before getIntADView starts the load, so callbacks
        // raised by that load reach this listener; every forward passes an empty string, or null
        // and an empty string for onAdReady.
        IntView.getInstance().setOnAdsListener(new OnAdsListener() {

            @Override
            public void onShow() {
                intBusy = true;
                if (listener != null)
                    listener.onAdShow("");

            }

            /**
             * 向服务器请求广告
             */
            @Override
            public void onRequest() {
                if (listener != null){
                    listener.onAdRequest("");
                }
            }

            /**
             * 点击关闭interactive
             */
            @Override
            public void onClose() {
                intBusy = false;
                if (listener != null) {
                    listener.onAdClose("");
                }

            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void downloadSuccess() {
            }

            @Override
            public void onCacheSuccess() {
                if (listener != null) {
                    listener.onAdReady(null, "");
                }
            }

            /**
             * 请求返回异常的情况
             */
            @Override
            public void onCacheFailed(String error) {
                if (listener != null) {
                    listener.onAdFailed("");
                }
                // The caller hears of the failure first, then SDKIntManager moves on to another
                // platform; the error text from IntView is not passed on.
                SDKIntManager.getInstance().doErrorPlatform(platform);
            }
        });


        // autoClose is handed to IntView before the load begins.
        IntView.getInstance().setShow(autoClose);
        // The listener may receive onAdRequest twice: once here and again if IntView raises its
        // own onRequest callback.
        if (listener != null) {
            listener.onAdRequest("");
        }
        // Kept so a later showInt can display what this load fetched.
        intView = IntView.getInstance();
        intView.getIntADView(ac, platform.getAppId(), platform.getSlotId());
    }

    @Override
    public void showInt(Context ac) {
        // Does nothing if getInt has never run (intView is null) or if an interstitial is
        // currently on screen.
        if (!intBusy && intView != null) {
            intView.showIntDialog();
        }
    }
    @Override
    public void getSplash(Context ac, ViewGroup container, AdsListener listener, AdConfig platform, boolean fullScreen) {

    }
    @Override
    public void getBanner(AdConfig platform, SDKBannerManager manager) {
        // The listener is read from the SDKBannerManager singleton, not from the manager argument,
        // and is captured once for every callback below.
        AdsListener listener = SDKBannerManager.getInstance().getOnAdsListener();
        AdManager.getInstance().setOnAdsListener(new OnAdsListener() {

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow("");
                }
            }

            @Override
            public void onRequest() {
                if (listener != null) {
                    listener.onAdRequest("");
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onAdClose("");
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void downloadSuccess() {

            }

            @Override
            public void onCacheSuccess() {
                if (listener != null) {
                    listener.onAdReady(null, "");
                }
            }

            @Override
            public void onCacheFailed(String error) {
                if (listener != null) {
                    listener.onAdFailed("");
                }
                // Same failover as the interstitial: notify, then let SDKBannerManager try the
                // next platform.
                SDKBannerManager.getInstance().doErrorPlatform(platform);
            }
        });

        if (listener != null)
            listener.onAdRequest("");

        // The view is attached right away, before any cache callback reports whether the ad
        // loaded.
        bannerView = AdManager.getInstance().getBannerAD(manager.context, platform.getAppId(), platform.getSlotId());
        // With no container, the view goes into the activity's content, which requires
        // manager.context to be an Activity. A failed cast is printed and rethrown as a checked
        // Exception that getBanner does not declare.
        if (manager.viewGroup == null) {
            try {
                ((Activity) manager.context).addContentView(bannerView, manager.params);
            }catch (Exception ex){
                ex.printStackTrace();
                throw  rethrow(new Exception("context can not translate activity"));
            }
        } else {
            // manager.params is optional only when a container is given.
            if (manager.params != null) {
                manager.viewGroup.addView(bannerView,manager.params);
            } else {
                manager.viewGroup.addView(bannerView);
            }
        }
    }

    @Override
    public void getFeed(Context ac, AdConfig platform, SDKFeedManager manager) {

    }

    @Override
    public void onIntDestory(String isClose) {

    }

    @Override
    public void onSplashDestory(String isClose) {

    }

    @Override
    public void onBannerDestory(String isClose) {
        // Detaches the banner from its current parent and forgets it. If it has no parent,
        // getParent returns null, the cast-and-remove throws, the exception is printed, and
        // bannerView stays set.
        if (bannerView!=null){
            try{
                ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                bannerView = null;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDestory(String info) {

    }

    /**
     * 抛出受检异常而无需在方法上声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
