package com.torvonix.android.zdclock.util;

import android.text.TextUtils;

import com.torvonix.android.zdclock.model.Clock;

import java.util.UUID;

/**
 * ID 工具类
 */
public final class IdUtil {

    /**
     * Removing the hyphens turns the 36-character UUID string into 32 hex digits.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Appending '0' gives 33 characters, the length the legacy checks test. Because the id ends in
     * '0', it never matches their "2" or "3" suffix rules.
     */
    public static String generateIdWithSuffix() {
        return generateId() + '0';
    }

    /**
     * @return true for an id of the form generateIdWithSuffix gives calendar items: 33
     * characters ending in '0'
     */
    public static boolean isCalendarUid(String id) {
        return id != null && id.length() == 33 && id.endsWith("0");
    }

    /**
     * 判断闹钟附加信息中的 ID 是否为固定值 "000000000000000000000000000000c07"
     *
     * @param clock 闹钟
     * @return 等于该固定值时返回 true
     */
    public static boolean isUnsyncedItem(final Clock clock) {
        return clock != null && clock.getExtra() != null && "000000000000000000000000000000c07".equals(clock.getExtra().calendarUid);
    }

    /**
     * 判断闹钟 ID 是否为旧版本的 ID
     * @param id 要判断的闹钟 id
     * @return 长度小于 17，或长度为 33 且以 "2" 或 "3" 结尾时返回 true
     */
    public static boolean isLegacyKey(String id) {
        // A null or empty id never counts as legacy.
        if (!TextUtils.isEmpty(id)) {
            boolean shorterThan17 = id.length() < 17;
            boolean sameLengthSuffix2 =  id.length() == 33 && id.endsWith("2");
            boolean sameLengthSuffix3 =  id.length() == 33 && id.endsWith("3");

            return shorterThan17 || sameLengthSuffix2 || sameLengthSuffix3;
        }
        return false;
    }

    /**
     * 判断闹钟 ID 是否为旧版本的 ID
     * @param id 要判断的闹钟 id
     * @return 长度小于 17，或长度在 17 到 33 之间（含 33）且以 "2" 结尾时返回 true
     */
    public static boolean isLegacyKeyRange(String id) {
        if (!TextUtils.isEmpty(id)) {
            boolean shorterThan17 = id.length() < 17;
            boolean sameLengthSuffix2 =  id.length() == 33 && id.endsWith("2");
            // Combined with the checks above, any id shorter than 17, or of length 17 to 33 ending
            // in "2", is legacy. Unlike isLegacyKey, an ending of "3" does not count.
            boolean rangeAndSuffix2 = id.length() >= 17 && id.length() < 33 && id.endsWith("2");

            return shorterThan17 || sameLengthSuffix2 || rangeAndSuffix2;
        }
        return false;
    }
}
