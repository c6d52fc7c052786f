/*
 * Moves third-party account tokens between the app's share configuration and a calendar's
 * third-party JSON data, and builds or splits '#'-joined compound keys. loadCalendar copies the
 * token fields from the first saved share config into the calendar's block, and
 * refreshFacebookToken copies them back into the share manager's config. Both act only on
 * calendars whose uid starts with "com.facebook" and use the same four keys from
 * getFacebookTokenKeys, so the two directions stay in step.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.List;
import java.util.regex.Pattern;

public final class CalendarShareUtils {

    /**
     * Splits on a literal '#': joinKey("a", "b") gives "a#b", which splits back to {"a", "b"}. A
     * part that itself contains '#' yields extra pieces, and String.split drops trailing empty
     * pieces.
     */
    public static String[] splitKey(String token) {
        return token.split(Pattern.quote("#"));
    }

    public static String joinKey(String secretId, String secretKey) {
        return secretId + "#" + secretKey;
    }

    public static ZCalendar loadCalendar(Context context, String secretKey) {
        // When no stored calendar has this uid, a new unsaved one is built with the key as its
        // uid, so the prefix check below still applies to it.
        ZCalendar calendar = DataProviders.getCalendarStore(context).getByUid(secretKey);
        if (calendar == null) {
            calendar = new ZCalendar();
            calendar.category = 6;
            calendar.status = 0;
            calendar.uid = secretKey;
        }
        if (calendar.uid.startsWith("com.facebook")) {
            List<ShareConfig> configs = ShareConfig.loadConfigs(context, "Facebook");
            // Expects at least one saved config for the platform; get(0) on an empty list throws.
            ShareConfig config = configs.get(0);
            String[] keys = getFacebookTokenKeys();
            JsonNode thirdParty = calendar.getThirdParty();
            // The token block is kept under the key passed in and created only when absent, so
            // repeated loads overwrite the same four fields.
            JsonNode.JsonBlock jsonBlock = thirdParty.getObject(secretKey);
            if (jsonBlock == null) {
                jsonBlock = JsonNode.JsonBlock.createEmpty();
                thirdParty.putObject(secretKey, jsonBlock);
            }
            for (int i = 0; i < 4; i++) {
                String key = keys[i];
                jsonBlock.put(key, config.getValue(key));
            }
        } else if (calendar.uid.startsWith("com.google")) {
            // Google日历
        }
        return calendar;
    }

    /**
     * Facebook token刷新策略是，只有本地保存的token已经过期，才做更新
     * @param calendar 保存了token的日历
     * @return 是否更新过token
     */
    public static boolean refreshFacebookToken(Context context, ZCalendar calendar, boolean forceUpdate) {
        boolean updated = false;
        if (calendar.uid.startsWith("com.facebook")) {
            ShareManager shareManager = ShareManager.forPlatform(context, "Facebook");
            // Copies the calendar's saved token into the share config only when the manager is not
            // authorized or the caller forces it; otherwise nothing changes and false is returned.
            if (!shareManager.isAuthorized() || forceUpdate) {
                ShareConfig config = shareManager.getShareConfig();
                String[] keys = getFacebookTokenKeys();
                // Reads the block under calendar.uid, which is the key loadCalendar writes to when
                // the uid equals the key it was given.
                JsonNode.JsonBlock jsonBlock = calendar.getThirdParty().getObject(calendar.uid);
                for (int i = 0; i < 4; i++) {
                    String key = keys[i];
                    config.put(key, jsonBlock.get(key));
                }
                updated = true;
            }
        } else if (calendar.uid.startsWith("com.google")) {
            // Google日历
        }
        return updated;
    }

    private static String[] getFacebookTokenKeys() {
        return new String[]{
                "token",
                "expires_time",
                "user_id",
                "user_name"
        };
    }
}
