/*
 * Runs banner, interstitial, splash and native-feed ads through the Baidu mobads SDK for the
 * managers in this package, using one shared instance. Each get method sets the app id and builds
 * the SDK object for the config's slot id. It then wires that object's callbacks to the manager's
 * AdsListener, to ReportUtil show and click reports, and, for banners and interstitials, to
 * doErrorPlatform on failure. Banner views and feed loaders are kept per manager sid in two maps,
 * so the matching destroy call can find and release them. One interstitial is shared by all
 * callers. getInt must run before showInt, and isIntShowing keeps two shows from overlapping.
 */
package com.cn.valderel.manager;

import com.cn.valderel.ads.AdConfig;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.cn.valderel.manager.feedmodels.FeedModelSuper;
import com.cn.valderel.manager.feedmodels.ModelFeedBD;
import com.cn.valderel.manager.interf.AdsListener;
import com.cn.valderel.manager.interf.PlatformExecuteInterface;
import com.cn.valderel.manager.interf.Translate2ModelFeed;
import com.cn.valderel.manager.settings.AdSetting;
import com.cn.valderel.model.AdRequest;
import com.cn.valderel.tools.DisplayUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public class PlatformBD extends PlatformExecuteInterface implements Translate2ModelFeed<com.baidu.mobad.feeds.NativeResponse> {
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static PlatformBD instance = new PlatformBD();
    /**
     * Native loaders keyed by feed manager sid. getFeed replaces entries and onDestory removes
     * them.
     */
    private HashMap<String,BaiduNative> feedMap=new HashMap<>();
    /**
     * Banner views keyed by banner manager sid, read back by onBannerDestory.
     */
    private HashMap<String,AdView> bannerMap=new HashMap<>();

    /**
     * Only one interstitial exists at a time for all callers; getInt destroys the previous one
     * before creating another.
     */
    InterstitialAd interstitialAd;
    /**
     * Aid of the last interstitial loaded for a later show, so showInt can send the show report;
     * an empty value means no report.
     */
    String lastAid = "";

    public static PlatformBD getInstance() {
        return instance;
    }

    private PlatformBD() {

    }

    /**
     * Lets the checked Exception thrown when the context is not an Activity escape without a
     * throws clause.
     */
    @SneakyThrows
    @Override
    public void getBanner(final AdConfig platform, final SDKBannerManager sdkBannerManager) {
        // This field only decides whether targeting is applied; the values themselves come from
        // the AdSetting singleton.
        if (sdkBannerManager.adSetting != null) {
            Calendar brithday = AdSetting.getInstance().getBrithday();
            String city = AdSetting.getInstance().getCity();
            String hob[] = AdSetting.getInstance().getHob();
            String key[] = AdSetting.getInstance().getKey();
            ArrayList<String[]> userAttrs = AdSetting.getInstance().getUserAttrs();
            String zip = AdSetting.getInstance().getZip();
            if (brithday != null) {
                AdSettings.setBirthday(brithday);
            }
            if (city != null) {
                AdSettings.setCity(city);
            }
            if (hob != null) {
                AdSettings.setHob(hob);
            }
            if (key != null) {
                AdSettings.setKey(key);
            }
            if (userAttrs != null) {
                int length = userAttrs.size();
                for (int i = 0; i < length; i++) {
                    // Each entry is a pair: index 0 is the key and index 1 the value. A shorter
                    // array throws ArrayIndexOutOfBoundsException.
                    AdSettings.setUserAttr(userAttrs.get(i)[0], userAttrs.get(i)[1]);
                }
            }
            if (zip != null) {
                AdSettings.setZip(zip);
            }
        }
        if (sdkBannerManager.listener != null) {
            sdkBannerManager.listener.onAdRequest("");
        }
        AdView.setAppSid(sdkBannerManager.context, platform.getAppId());
        AdView adView =  new AdView(sdkBannerManager.context, platform.getSlotId());
        // Registered under the manager's sid so onBannerDestory can detach and destroy it; a later
        // banner with the same sid overwrites the entry.
        bannerMap.put(sdkBannerManager.sid,adView);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {

            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                ReportUtil.StartReport(ReportUtil.type_s, platform.getAid(), sdkBannerManager.ad);
                if (sdkBannerManager.listener != null) {
                    sdkBannerManager.listener.onAdShow(jsonObject.toString());
                }
            }

            @Override
            public void onAdReady(AdView adView) {
                if (sdkBannerManager.listener != null) {
                    sdkBannerManager.listener.onAdReady(adView, "");
                }
            }

            @Override
            public void onAdFailed(String s) {
                if (sdkBannerManager.listener != null) {
                    sdkBannerManager.listener.onAdFailed("");
                }
                // After the listener is told, the manager is asked to handle this failed platform
                // config.
                sdkBannerManager.doErrorPlatform(platform);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                // The click is reported only when DisplayUtil finds the banner uncovered, but the
                // listener hears of every click.
                if (!DisplayUtil.isViewCovered(adView)) {
                    ReportUtil.StartReport(ReportUtil.type_c, platform.getAid(), sdkBannerManager.ad);
                }
                if (sdkBannerManager.listener != null) {
                    sdkBannerManager.listener.onAdClick();
                }
            }
        });
        // With no container, the banner is added to the Activity's content using params, which may
        // be the bottom-gravity params from showADViewBottom. A non-Activity context fails the
        // cast, and that failure is rethrown as an exception.
        if (sdkBannerManager.viewGroup == null) {
            try {
                ((Activity) sdkBannerManager.context).addContentView(adView, sdkBannerManager.params);
            } catch (Exception e) {
                e.printStackTrace();
                throw new Exception("context can not translate activity");
            }
        } else {
            // Null params fall back to the container's default layout params.
            if (sdkBannerManager.params != null) {
                sdkBannerManager.viewGroup.addView(adView, sdkBannerManager.params);
            } else {
                sdkBannerManager.viewGroup.addView(adView);
            }
        }
    }

    @Override
    public void getInt(final AdConfig platform, final Context context, final AdsListener listener, boolean cacheOnly, final boolean showOnReady) {
        InterstitialAd.setAppSid(context, platform.getAppId());
        // Destroying the old ad first keeps only one alive. The callbacks below read the field, so
        // they act on whichever ad is current.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(context, platform.getSlotId());
        if (listener != null) {
            listener.onAdRequest("");
        }
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                if (listener != null) {
                    listener.onAdReady(null, "");
                }
                // Example: with showOnReady true and nothing showing, the ad is shown and
                // reported. If another ad is already showing, this one is not shown, and the flag
                // stays true.
                if (showOnReady && interstitialAd != null) {
                    if(!isIntShowing) {
                        interstitialAd.showAd((Activity) context);
                        ReportUtil.StartReport(ReportUtil.type_s, platform.getAid(), SDKIntManager.getInstance().ad);
                    }
                    isIntShowing = true;
                } else if (!showOnReady) {
                    // For a later show, the aid is kept so that showInt can report it.
                    lastAid = platform.getAid();
                }
            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdClick(InterstitialAd interstitialAd) {
                ReportUtil.StartReport(ReportUtil.type_c, platform.getAid(), SDKIntManager.getInstance().ad);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdDismissed() {
                isIntShowing = false;
                if (listener != null) {
                    listener.onAdClose("");
                }
                // The dismissed ad is destroyed and dropped, so showInt does nothing until getInt loads another.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                interstitialAd = null;
            }

            @Override
            public void onAdFailed(String s) {
                if (listener != null) {
                    listener.onAdFailed("");
                }
                // Failures are handed to the shared SDKIntManager singleton as well as the
                // caller's listener.
                SDKIntManager.getInstance().doErrorPlatform(platform);
            }

        });

        interstitialAd.loadAd();
    }

    @Override
    public void showInt(Context context) {
        // Shows only when nothing is showing, the context is an Activity and the loaded ad reports
        // ready; otherwise the call does nothing.
        if(!isIntShowing) {
            if (context instanceof Activity && interstitialAd != null) {
                if (interstitialAd.isAdReady()) {
                    Activity activity = (Activity) context;
                    interstitialAd.showAd(activity);
                    // lastAid is set only by a getInt call with showOnReady false; an empty value
                    // skips the report.
                    if (!lastAid.equals("")) {
                        ReportUtil.StartReport(ReportUtil.type_s, lastAid, SDKIntManager.getInstance().ad);
                    }
                    isIntShowing = true;
                }
            }
        }
    }

    @Override
    public void getSplash(final Context context, final ViewGroup viewGroup, final AdsListener listener, final AdConfig platform, boolean canJump) {
        // Splash callbacks forward to the caller's listener, and only clicks are reported to
        // ReportUtil.
        SplashAdListener listenerBD = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                if (listener != null) {
                    listener.onAdClose("");
                }
            }

            @Override
            public void onAdFailed(String s) {
                if (listener != null) {
                    listener.onAdFailed(s);
                }
            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
                if (platform != null) {
                    // resetId is called on the splash manager's request with this config's aid
                    // before the click report.
                    SDKSplashManager.getInstance().ad.resetId(platform.getAid());
                }
                if (!DisplayUtil.isViewCovered(viewGroup)) {
                    ReportUtil.StartReport(ReportUtil.type_c, platform.getAid(), SDKSplashManager.getInstance().ad);
                }
            }
        };
        String id = platform.getSlotId();
        SplashAd.setAppSid(context, platform.getAppId());
        if (listener != null) {
            listener.onAdRequest("");
        }
        // The SplashAd is created but not stored, so onSplashDestory has nothing to release.
        SplashAd splashAd = new SplashAd(context, viewGroup, listenerBD, id, canJump);
    }

    @Override
    public void getFeed(final Context context,final AdConfig platform, final SDKFeedManager sdkFeedManager) {
        // A loader already registered for this sid is destroyed. It is then
        // replaced in feedMap by the new loader below.
        if(feedMap.get(sdkFeedManager.sid)!=null)
        {
            feedMap.remove(sdkFeedManager.sid).destroy();
        }
        BaiduNative.setAppSid(context,platform.getAppId());
        BaiduNative baiduNative =new BaiduNative(context, platform.getSlotId(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // Load failures go only to the cache listener, as the error code's string;
                // doErrorPlatform is not called for feeds.
                if (sdkFeedManager.adsCacheListener != null) {
                    sdkFeedManager.adsCacheListener.onCacheFail(nativeErrorCode.toString());
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty result produces no callback at all.
                if(list!=null && list.size()>0) {
                    if (sdkFeedManager.adsCacheListener != null) {
                        // Each response is wrapped together with this config's aid, the manager's
                        // ads listener and its request.
                        List<FeedModelSuper> feedModelSuperList = translate(list, platform.getAid(), sdkFeedManager.getOnAdsListener(),sdkFeedManager.ad);
                        sdkFeedManager.adsCacheListener.onCacheSuccess(feedModelSuperList);
                    }
                }
            }
        });
        RequestParameters.Builder builder=new RequestParameters.Builder();
        if(sdkFeedManager.feedSetting!=null){
            builder.confirmDownloading(sdkFeedManager.feedSetting.isConfirmDownloading());
            int height = sdkFeedManager.feedSetting.getHeight();
            // A width or height of zero means unset, which leaves the SDK default in place.
            if(height!=0){
                builder.setHeight(height);
            }
            int width= sdkFeedManager.feedSetting.getWidth();
            if(width!=0){
                builder.setWidth(width);
            }
            ArrayList<String[]> stringList = sdkFeedManager.feedSetting.getExtra();
            if(stringList!=null&&stringList.size()!=0){
                int length=stringList.size();
                for(int i=0;i<length;i++){
                    // Each extra is a key/value pair at indexes 0 and 1.
                    builder.addExtra(stringList.get(i)[0],stringList.get(i)[1]);
                }
            }
        }

        baiduNative.makeRequest(builder.build());
        // Stored after the request is sent, taking the place of any loader removed above.
        feedMap.put(sdkFeedManager.sid,baiduNative);
        if(sdkFeedManager.getOnAdsListener()!=null) {
            sdkFeedManager.getOnAdsListener().onAdRequest("'");
        }
    }

    /**
     * Wraps each native response in a ModelFeedBD, in list order. An empty list gives an empty
     * result, and a null list throws NullPointerException.
     */
    @Override
    public List<FeedModelSuper> translate(List<NativeResponse> nativeResponses, String aid, AdsListener listener, AdRequest ad) {
        int length = nativeResponses.size();
        List<FeedModelSuper> feedModelSuperList = new ArrayList<FeedModelSuper>();
        for (int i = 0; i < length; i++) {
            FeedModelSuper feedModel = new ModelFeedBD();
            feedModel.setObj(nativeResponses.get(i), aid, ad,listener);
            feedModelSuperList.add(feedModel);
        }
        return feedModelSuperList;
    }

    @Override
    public void onDestory(String sid) {
        // remove returns null for an unknown sid, so a second call for the same sid does nothing.
        BaiduNative baiduNative=feedMap.remove(sid);
        if(baiduNative!=null){
            baiduNative.destroy();
        }
    }

    @Override
    public void onIntDestory(String sid) {
        // The sid is not used because there is only one interstitial.
        if(interstitialAd!=null){
            interstitialAd.destroy();
            interstitialAd=null;
        }
    }

    @Override
    public void onSplashDestory(String sid) {

    }

    @Override
    public void onBannerDestory(String sid) {
        AdView bView=bannerMap.remove(sid);
        if(bView!=null){
            // Detaching from the parent is tried first. A banner with no parent throws
            // NullPointerException, which is printed and skipped, and destroy still runs.
            try {
                ((ViewGroup)bView.getParent()).removeView(bView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bView.destroy();
        }

    }
}
