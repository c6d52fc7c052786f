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
     * Locale.toString form "zh_TW", so a locale carrying a script or variant does not match.
     */
    public static boolean isTaiwanLocale() {
    	refreshLocale();
        return locale.equals("zh_TW");
    }

    public static boolean isHongKongLocale() {
    	refreshLocale();    
        return locale.equals("zh_HK");
    }

    private static void refreshLocale() {
        Locale l = Locale.getDefault();
        locale = l.toString();
    }
}
