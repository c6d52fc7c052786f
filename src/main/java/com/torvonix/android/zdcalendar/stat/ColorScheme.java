/*
 * When the class loads, sets the static theme to a fixed value only if the MD5 digest of the
 * configured app key equals a decoded built-in value. If the key is missing or the values differ,
 * theme stays null.
 */
package com.torvonix.android.zdcalendar.stat;

import android.text.TextUtils;

import com.torvonix.android.zdcalendar.util.CommonUtil;
import com.torvonix.android.zdcalendar.util.TextCodec;
import com.torvonix.lib.util.crypto.DigestUtils;

public final class ColorScheme {
    public static String theme;
    static {
        String apiKey = CommonUtil.getConfigValue(StatReporter.APP_KEY);
        if (apiKey != null) {
            String md5ApiKey = DigestUtils.md5(apiKey.getBytes());
            // 仅当配置值的摘要与内置值一致时才设置
            if (TextUtils.equals(TextCodec.decode(Analytics.config0), md5ApiKey)) {
                theme = "Calendar";
            }
        }
    }
}
