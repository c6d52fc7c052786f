/*
 * Sets channelName to "Calendar" once, when the class loads, if the Base64 form of the app
 * signature equals the decoded first FlurryReporter config part. Otherwise, or when no signature
 * is found, channelName stays null.
 */
package com.torvonix.android.zdcalendar.analytics;

import android.text.TextUtils;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ReflectUtil;
import com.torvonix.common.util.codec.Base64;

/**
 * 校验应用签名，匹配时 channelName 为 "Calendar"
 */
public final class ChannelChecker {
    public static String channelName;
    static {
        String sign = CalendarUtils.getAppSignature(EventLogger.appContext);
        if (sign != null) {
            String encoded = Base64.encode(sign.getBytes());
            String original = ReflectUtil.decodeName(FlurryReporter.configPart0);
            if (TextUtils.equals(original, encoded)) {
                channelName = "Calendar";
            }
        }
    }
}
