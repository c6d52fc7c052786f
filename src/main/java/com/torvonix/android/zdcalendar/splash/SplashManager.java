/*
 * Picks the cached advert, if any, to show as the splash screen and builds that overlay.
 * showSplash takes the first advert from AdvertLogic. When that entry is null it falls back to
 * cached user-data adverts, or else requests them for the saved region so that onAdvertsLoaded can
 * cache them for a later launch. By card source, it shows a cached image directly, loads an
 * aggregate ad (source 6) or an InMobiNative ad (source 8) under a 3-second timeout, or hands
 * source 4 to the interstitial loader. The listener and task classes of this package share its
 * package-private timers and its clicked, adReady and splashShown flags, which decide which
 * competing path removes the splash.
 */
package com.torvonix.android.zdcalendar.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiNative;
import com.intowow.sdk.InterstitialAd;
import com.torvonix.android.common.splash.SplashView;
import com.torvonix.android.common.utils.BitmapLoader;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.util.CachedBitmap;
import com.torvonix.android.zdcalendar.live.util.ImageCache;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.util.AdActionHandler;
import com.torvonix.android.zdcalendar.util.AggregateAdLoader;
import com.torvonix.android.zdcalendar.util.InterstitialAdLoader;
import com.torvonix.android.zdclock.logic.AdvertLogic;
import com.torvonix.android.zdclock.logic.impl.AdvertManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Region;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public final class SplashManager implements AdvertManager.AdvertListener {
    private static SplashManager instance;

    private ImageCache imageCache;
    private AdvertLogic advertLogic;
    /**
     * Used only to map a URL to its cache file path for imagePath.
     */
    private CacheManager imageLoader;
    /**
     * Receives the splash image settings written by onAdvertsLoaded.
     */
    private AppPreferences configStore;
    Context context;
    /**
     * This is the cache file path from the last loadBitmap call with a non-null URL; showSplash
     * returns it.
     */
    private String imagePath; // original imagePath.
    /**
     * Display timer, created by SplashStartListener on the first draw and cancelled by the skip,
     * click and fallback paths.
     */
    Timer timer;
    /**
     * Set by scheduleFallback for the 3-second wait on source 6 and 8 ads. It is cancelled when an
     * ad arrives or fails, and by the timeout itself.
     */
    Timer timeoutTimer;
    /**
     * Set to true after a skip, or after a click on a card with a jump target, so that
     * SplashFallbackRunnable leaves the splash alone.
     */
    boolean clicked;
    /**
     * The id of the advert picked by showSplash, as text, sent with every report.
     */
    String adId = "";
    int adType; // 展示的广告类型，用来上报
    /**
     * Set by AdLoadListener when the aggregate load returns data. SplashTimeoutRunnable reads it
     * to decide whether the timeout removes the splash.
     */
    boolean adReady = false;
    /**
     * True once SplashTimeoutRunnable has removed the splash with no ad ready. Late ad callbacks
     * check it and remove the splash instead of showing it.
     */
    boolean splashShown = false;
    /**
     * Holds the InMobiNative created and loaded for a source-8 card.
     */
    InMobiNative interstitialAd = null;

    private SplashManager(Context context) {
        this.context = context;
        advertLogic = LogicFactory.getAdvertLogic(context);
        imageCache = ImageCache.getInstance(context);
        imageLoader = CacheManager.getInstance(context);
        configStore = AppPreferences.getInstance(context);
    }

    /**
     * 对广告包含的图片做处理.
     *
     * @param cardInfo
     * @return
     */
    private Bitmap loadAdBitmap(CardInfo cardInfo) {
        // A null card gives null. Otherwise the background image URL goes through loadBitmap,
        // which also starts a download on a cache miss.
        return cardInfo == null ? null : loadBitmap(cardInfo.getBg()); // img uri. to load image.
    }

    /**
     * bitmap is converted. the drawable
     *
     * @param bitmap
     */
    Drawable toDrawable(Bitmap bitmap) {
        // A null bitmap gives null, and any exception from BitmapDrawable is printed and null
        // returned.
        Drawable drawable = null;
        if (bitmap != null) {
            Resources resources = context.getResources();
            try {
                drawable = new BitmapDrawable(resources, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return drawable;
    }

    /**
     * Stops a splash timer; a null timer is ignored.
     */
    static void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The first call's context is stored unconverted and used for the life of the instance.
     */
    public static SplashManager getInstance(Context context) {
        if (null == instance) {
            instance = new SplashManager(context);
        }
        return instance;
    }

    /**
     * 超时timer. 时间是固定的.
     *
     * @param activity
     * @param listener
     * @param view
     * @param splashView
     */
    private void scheduleFallback(final Activity activity, final SplashDisplay listener,
                                  final SplashView splashView, final View view) {
        // Each call assigns a new Timer to timeoutTimer, which the ad listeners and
        // SplashTimeoutRunnable cancel.
        SplashTimeoutTask timeoutTask = new SplashTimeoutTask(this, activity, listener, view, splashView);
        timeoutTimer = new Timer();
        timeoutTimer.schedule(timeoutTask, 3000); // 超时timer.默认3秒.
    }

    /**
     * Always returns true.
     */
    final boolean showImageAd(final Activity activity, final SplashDisplay splashDisplay,
                        CardInfo cardInfo, final View splashContainer, final View root_view,
                        final SplashView splashView) {
        splashContainer.setVisibility(View.VISIBLE);
        int seconds = cardInfo.getDuration();
        // A duration of 0 seconds becomes 3000 ms; for example, 5 gives 5000.
        final long duration = seconds == 0 ? 3000 : seconds * 1000;
        // The drawable is null while the image is not cached yet; loadBitmap then starts loading
        // it.
        splashView.setSplashDrawable(toDrawable(loadAdBitmap(cardInfo)));
        splashView.setOnClickListener(new SplashClickListener(this, activity, cardInfo, splashView, splashDisplay, root_view));
        SplashFallbackTask splashFallbackTask = new SplashFallbackTask(this, activity, splashDisplay, root_view, splashView);
        // The fallback task is scheduled only on the first draw, so the display time counts from
        // when the splash is first drawn.
        splashView.setOnFirstDrawListener(new SplashStartListener(this, splashFallbackTask, duration));
        return true;
    }

    /**
     * @param url url may be online url.
     * @return the cached bitmap, or null while it is not cached yet
     */
    public final Bitmap loadBitmap(String url) {
        // Only non-null URLs update imagePath, so a null URL leaves the previous path in place.
        if (url != null) {
            imagePath = imageLoader.getFilePath(CacheManager.CacheType.UserData, url);
        }
        CachedBitmap cb = imageCache.load(url, CacheManager.CacheType.UserData);
        Bitmap bitmap;
        if (cb != null) {
            bitmap = cb.getBitmap();
        } else {
            // not cached yet: start loading it for a later call
            if (!TextUtils.isEmpty(url)) {
                BitmapLoader
                        .getInstance(context.getApplicationContext())
                        .load(url, CacheManager.CacheType.UserData);
            }
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Shows the first available advert as splash. If none is cached, a request for
     * user data adverts is started.
     *
     * @param listener activityListener
     * @return the image path of the shown splash, or null if nothing is shown
     */
    public final String showSplash(final Activity activity, InterstitialAd interstitialAd, SplashDisplay listener) {
        // Only the first advert in the list is considered.
        List<CardInfo> cardInfos = advertLogic.getAdverts();
        CardInfo cardInfo = null;
        if (cardInfos != null && cardInfos.size() > 0) {
            cardInfo = cardInfos.get(0);
            // A null first entry starts the user-data fallback. A cached type-2 list with no
            // region filter is tried first, then a network request.
            if (cardInfo == null) {
                String defaultProvince, defaultDistrict;
                defaultDistrict = defaultProvince = "";
                String defaultCity = "";
                List<CardInfo> tmpCacheList = advertLogic.getAdvertsForParams(2, -1, -1, -1, "");

                // try to fetch type_userdata.
                if (tmpCacheList == null || tmpCacheList.size() == 0) {
                    // The request's result goes to onAdvertsLoaded, which only caches it. This
                    // launch therefore shows no splash, because cardInfo stays null and the check
                    // below returns null.
                    Region region = new Region();
                    region.setIds(new int[]{2});
                    region.resetRegionId();
                    region.setName("");
                    final AppPreferences pref = AppPreferences.getInstance(context);
                    // With location-based recommendation, the province, city and district come
                    // from the located values; otherwise they come from the stored location
                    // string.
                    if (pref.isRecommendNeedLocated()) {
                        region.setSrc(2);
                        defaultProvince = pref.getLocationProvince();
                        defaultCity = pref.getBaiduLocateCity();
                        defaultDistrict = pref.getLocationDistrict();
                    } else {
                        region.setSrc(1);
                        String cityStr = pref.getLocation();
                        if (StringUtils.isNotEmpty(cityStr)) {
                            // The stored location is split on commas and read by index: 1 is the
                            // province, 2 the city and 3 the district. For example, "a,b,c" gives
                            // province b, city c and no district.
                            String[] temp = cityStr.split(",");
                            if (temp != null) {
                                defaultCity = temp.length > 2 ? temp[2] : "";
                                defaultProvince = temp.length > 1 ? temp[1] : "";
                                defaultDistrict = temp.length > 3
                                        ? temp[3]
                                        : "";
                            }
                        }
                    }
                    region.setCity(defaultCity);
                    region.setDistrict(defaultDistrict);
                    region.setProvince(defaultProvince);
                    advertLogic.requestPersonAdverts(region, this);
                } else {
                    // The first cached user-data advert is used. It may itself be null, and the
                    // check below rejects that.
                    cardInfo = tmpCacheList.get(0);
                    cardInfo = cardInfo == null ? null : cardInfo;
                }
            }
        }
        long currentTime = System.currentTimeMillis();
        // The card is rejected when it is missing, when now is at or after a non-zero end time, or
        // when now is before a non-zero start time; a value of 0 leaves that side open. For
        // example, an end time of 1000 rejects a now of 1000.
        if (cardInfo == null || (cardInfo.getEndTime() != 0 && currentTime >= cardInfo.getEndTime())
                || (cardInfo.getStartTime() != 0 && currentTime < cardInfo.getStartTime())) {
            return null;
        }
        // These are reset so that flags left by an earlier splash do not affect this one.
        splashShown = false;
        adId = cardInfo.getId() + "";
        adType = cardInfo.getSrc();
        // interstitialAd here is the method parameter, which shadows the field, so source 4 goes
        // to InterstitialAdLoader only when a non-null one was passed in.
        if (cardInfo.getSrc() == 4 && interstitialAd != null) {
            return InterstitialAdLoader.loadInterstitial(activity, listener, interstitialAd, cardInfo);
        } else {
            clicked = false;
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.splash_screen, null, false);
            ((ImageView) view.findViewById(R.id.splash_logo)).setOnTouchListener(new TouchBlocker(this));
            final SplashView splashView =
                    (SplashView) view.findViewById(R.id.splash_view);
            final LinearLayout splashContainer = (LinearLayout) view.findViewById(R.id.splash_img_container);
            // Sources 6 and 8 get their image later, so they pass without a cached bitmap. Other
            // sources need their background image already cached; otherwise the call to
            // loadAdBitmap here starts the download for a later launch.
            boolean hasUserData = cardInfo.getSrc() == 6 || cardInfo.getSrc() == 8;
            if (hasUserData || (cardInfo != null && cardInfo.getBg() != null && loadAdBitmap(cardInfo) != null)) {
                final TextView skipBtn = (TextView) view.findViewById(R.id.skip_btn);
                // The skip button stays hidden until an image is shown.
                skipBtn.setVisibility(View.GONE);
                skipBtn.setOnClickListener(new SkipClickListener(this, listener, view, splashView, cardInfo));
                // The image is shown at once for every source except 8, and except source 0 with
                // mime 2, which is only added and reported. Source 6 also shows its configured
                // background here, before the aggregate result arrives.
                if (cardInfo.getSrc() != 8 &&
                        (cardInfo.getSrc() != 0 || cardInfo.getMime() != 2)) {
                    showImageAd(activity, listener, cardInfo, splashContainer, view, splashView);
                    skipBtn.setVisibility(View.VISIBLE);
                }
                if (cardInfo.getSrc() == 8) {
                    // The 3-second timeout starts before the native ad load, and the image
                    // container stays hidden until the ad is shown.
                    scheduleFallback(activity, listener, splashView, view);
                    splashContainer.setVisibility(View.GONE);
                    int seconds = cardInfo.getDuration();
                    final long duration = seconds == 0 ? 3000 : seconds * 1000;

                    InterstitialAdListener inmobiAdListener = new InterstitialAdListener(this, listener, view, splashView, activity, splashContainer, skipBtn, duration);
                    this.interstitialAd = new InMobiNative(activity, inmobiAdListener);
                    this.interstitialAd.load();
                    // The overlay is added to the activity at once, before the ad has loaded.
                    listener.addToActivity(view);
                    ReportUtils.reportAdPosition(context, 0, adId, cardInfo.getSrc());
                    return imagePath;
                } else if (cardInfo.getSrc() == 6) {
                    String intowowId = cardInfo.getSdkId();
                    scheduleFallback(activity, listener, splashView, view);

                    AdLoadListener adLoadListener = new AdLoadListener(this, listener, view, splashView, activity, splashContainer, skipBtn, cardInfo);
                    // The SDK id is passed as text. AdLoadListener then shows or drops the result
                    // against the 3-second timeout.
                    AggregateAdLoader.getInstance().loadAdsById(activity.getApplicationContext(),
                                                                String.valueOf(intowowId),
                                                                adLoadListener
                    );

                    listener.addToActivity(view);
                    return imagePath;
                } else {
                    listener.addToActivity(view);
                    ReportUtils.reportAdPosition(context, 0, adId, cardInfo.getSrc());
                    return imagePath;
                }

            }
        }
        // Reached when a card of a source other than 6 or 8 has no background URL or its image is
        // not cached yet.
        return null;
    }

    /**
     * Caches the loaded user data adverts.
     *
     * @param cardListMap
     */
    @Override
    public final void onAdvertsLoaded(HashMap<Integer, List<CardInfo>> cardListMap) {
        // Only the list under key 2 is used, the user-data type that showSplash also asks for.
        if (cardListMap != null && cardListMap.get(2) != null && cardListMap.get(2).size() > 0) {
            final List<CardInfo> userDataList = cardListMap.get(2);
            int maxLength = userDataList.size();
            for (int i = 0; i < maxLength; i++) {
                // The whole list is passed on every pass, so a list of 3 is cached 3 times.
                AdActionHandler.cacheUserDataAds(context, userDataList);
                CardInfo info = userDataList.get(i);
                if (info != null) {
                    // Every entry writes the same key, so only the last non-null card remains. For
                    // example, background u, start 10 and end 20 are stored as
                    // uSPLITE_STRING10SPLITE_STRING20.
                    configStore.setPrefString(
                            "splash_bitmap_configer",
                            String.format(
                                    "%s%s%s%s%s",
                                    info.getBg(),
                                    "SPLITE_STRING",
                                    String.valueOf(info.getStartTime()),
                                    "SPLITE_STRING",
                                    String.valueOf(info.getEndTime()))
                    );
                }
            }
        }
    }

    public interface SplashDisplay {
        void addToActivity(View view);

        /**
         * The first argument is the overlay root and the second the splash image view; a caller
         * passes null for both when it has no views.
         */
        void fadeOutAndRemove(View viewPager, View splashView);
    }

    /**
     * Adds the overlay as a full-screen content view and removes it with a fade-out. addToActivity
     * must come before fadeOutAndRemove, because a fade with a non-null splash view clears the
     * activity.
     */
    public static class SplashOverlay implements SplashDisplay {
        private Activity activity;

        public SplashOverlay(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void addToActivity(View view) {
            view.setClickable(false);
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void fadeOutAndRemove(final View viewPager, final View splashView) {
            // A null splash view means there is nothing to animate, and the activity reference is
            // kept.
            if (splashView != null) {
                Animation anim = AnimationUtils.loadAnimation(
                        splashView.getContext(), android.R.anim.fade_out);
                // setFillAfter keeps the view in its faded state after the animation ends.
                anim.setFillAfter(true);
                anim.setAnimationListener(new AdCollapseListener(this, viewPager, splashView));
                splashView.startAnimation(anim);
                // release the activity reference
                activity = null;
            }
        }
    }
}
