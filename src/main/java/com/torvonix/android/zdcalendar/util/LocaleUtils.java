package com.torvonix.android.zdcalendar.util;

import java.util.Locale;

public final class LocaleUtils {

    private static float density;
    private static int screenWidth;
    private static int screenHeight;
    public static String locale;

    static {
        density = -1F;
        screenWidth = 320;
        screenHeight = 480;
        locale = "";
    }

    /**
     * Re-reads the default locale each call so runtime changes are seen. Matching uses the exact
     * Locale.toString form, "zh_TW" or, with the script set, "zh_TW_#Hant".
     */
    public static boolean isTaiwanLocale() {
    	refreshLocale();
        return locale.equals("zh_TW") || locale.equals("zh_TW_#Hant");
    }

    public static boolean isHongKongLocale() {
    	refreshLocale();    
        return locale.equals("zh_HK") || locale.equals("zh_HK_#Hant");
    }

    private static void refreshLocale() {
        Locale l = Locale.getDefault();
        locale = l.toString();
    }
}
