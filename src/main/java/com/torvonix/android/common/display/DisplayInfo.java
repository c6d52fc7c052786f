/*
 * Supplies screen metrics and locale checks through static methods, plus a lazily created
 * singleton whose constructor only refreshes the locale. Each metric getter re-reads the default
 * display's metrics and overwrites the shared static fields, so those fields keep the last values
 * read. The locale helpers refresh the static locale string from Locale.getDefault(). They then
 * compare it with Locale.toString() forms such as zh_CN or zh_TW_#Hant.
 */
package com.torvonix.android.common.display;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.torvonix.android.common.AppInfo;

import java.util.Locale;

/**
 * 单例模式，专门用来处理系统信息
 */
public final class DisplayInfo {
    private static DisplayInfo instance = null;
    /**
     * These fields hold -1, 480 and 960 until a metric getter has run once with a Context.
     */
    private static float density = -1;
    private static int screenWidth = 480;
    private static int screenHeight = 960;
    /**
     * Public and static, so any code may read or overwrite it, and every updateLocale call
     * replaces it.
     */
    public static String locale = "";

    private DisplayInfo() {
        updateLocale();
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized DisplayInfo getInstance() {
        if (null == instance) {
            instance = new DisplayInfo();
        }
        return instance;
    }

    public static float getDensity(Context context) {
        updateDisplayMetrics(context);
        return density;
    }

    public static int getScreenWidth(Context context) {
        updateDisplayMetrics(context);
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        updateDisplayMetrics(context);
        return screenHeight;
    }

    private static void updateDisplayMetrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        density = outMetrics.density;
    }

    public static boolean isSimplifiedChinese() {
        updateLocale();
        // Exact matches only: zh_CN_#Hans counts, but zh_SG or zh_HK_#Hans does not.
        return locale.equals("zh") || locale.equals("zh_CN") || locale.equals("zh_CN_#Hans");
    }

    public static boolean isHongKong() {
        updateLocale();
        // zh_HK is also accepted by isTraditionalChinese.
        return locale.equals("zh_HK");
    }

    public static boolean isTraditionalChinese() {
        updateLocale();
        return locale.equals("zh_TW") || locale.equals("zh_HK")
                || locale.equals("zh_TW_#Hant") || locale.equals("zh_HK_#Hant");
    }

    public static boolean isChineseLocale() {
        updateLocale();
        // Accepts the union of the exact forms accepted by isSimplifiedChinese and
        // isTraditionalChinese.
        return locale.equals("zh_TW") || locale.equals("zh_HK") || locale.equals("zh")
                || locale.equals("zh_CN") || locale.equals("zh_CN_#Hans")
                || locale.equals("zh_TW_#Hant") || locale.equals("zh_HK_#Hant");
    }

    public static boolean isEnglish() {
        updateLocale();
        // A substring test on the whole locale string, so en_US and en_GB both match.
        return locale.contains("en");
    }

    public static String fetchLocale() {
        updateLocale();
        return locale;
    }

    /**
     * Returns the cached value without refreshing it, unlike fetchLocale.
     */
    public static String getLocale() {
        return locale;
    }

    public static Locale getAppLocale() {
        // When AppInfo reports an SDK version below 24, the default locale is returned as is and
        // the cached string is not refreshed.
        if (AppInfo.getSdkVersion() < 24) {
            return Locale.getDefault();
        }
        updateLocale();
        Locale currLocale = Locale.getDefault();
        // Hans script variants map to zh_CN and Hant variants to zh_TW, so zh_MO_#Hant gives
        // zh_TW. en_US falls through and returns the default locale unchanged, and an empty string
        // maps to zh_CN.
        if (TextUtils.isEmpty(locale)) {
            currLocale = new Locale("zh", "CN");
        } else if ("zh_CN_#Hans".equals(locale) || "zh_HK_#Hans".equals(locale)
                || "zh_MO_#Hans".equals(locale) || "zh_SG_#Hans".equals(locale)) {
            currLocale = new Locale("zh", "CN");
        } else if ("zh_HK_#Hant".equals(locale) || "zh_TW_#Hant".equals(locale)
                || "zh_MO_#Hant".equals(locale)) {
            currLocale = new Locale("zh", "TW");
        }
        return currLocale;
    }

    private static void updateLocale() {
        locale = Locale.getDefault().toString();
    }

}
