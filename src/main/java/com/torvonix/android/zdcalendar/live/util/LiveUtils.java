/*
 * Static helpers: a connectivity check, splitting a clock attachment's text into parts, a request
 * query string that describes the app and device, and a country test on the current locale.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.List;

import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.DeviceIds;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.common.utils.ChannelInfo;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.TextEntry;

public final class LiveUtils {
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return isConnected;
        }

        // Returns true as soon as any network is CONNECTED. No manager, no list or no connected
        // entry gives false.
        NetworkInfo[] ni = cm.getAllNetworkInfo();
        if (ni == null) {
            return isConnected;
        }

        for (int i = 0; i < ni.length; i++) {
            if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                isConnected = true;
                return isConnected;
            }
        }

        return isConnected;
    }

    /**
     * Returns the first attachment of the given type whose text splits on '-' into at least two
     * parts; for example "12-5" gives {"12", "5"}. "12" or "12-" give one part, and the search
     * goes on. A null clock or no match gives null.
     */
    public static String[] findTagParts(Clock clock, int type) {
        String[] parts = null;

        if (clock == null) {
            return parts;
        }

        List<TextEntry> els = clock.getAttachments();
        if (els != null) {
            for (TextEntry element : els) {
                if (element != null && element.getType() == type) {
                    if (!TextUtils.isEmpty(element.getText())) {
                        parts = element.getText().split("-");
                        if (parts != null && parts.length >= 2) {
                            return parts;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * The context must be an Activity, because it is cast to one for the screen size. Only the
     * phone model is URL-encoded; the other values are appended as returned.
     */
    public static String buildQueryString(Context context) {
        StringBuilder builder = new StringBuilder();

        builder.append("?")
                .append("apiVersion=1&")
                .append("pm=" + URLEncoder.encode(AppInfo.getPhoneModel()))
                .append("&").append("appVersion=" + AppInfo.getAppVersion(context))
                .append("&").append("channel=" + ChannelInfo.getChannel(context) + "")
                .append("&").append("platform=0&").append("timezone=" + AppInfo.getTimeZone())
                .append("&").append("uuid=" + DeviceIds.getUniqueId(context))
                .append("&").append("screenHeight=" + DisplayInfo.getScreenHeight((Activity)context)).append("&")
                .append("screenWidth=" + DisplayInfo.getScreenWidth((Activity)context)).append("&")
                .append("lg=" + DisplayInfo.getInstance().getLocale());
        return builder.toString();
    }

    public static boolean isChinaLocale(Context context) {
        // Tests only the country code, so a locale such as zh_CN gives true and zh_TW gives false.
        return context.getResources().getConfiguration().locale.getCountry().endsWith("CN");
    }
}
