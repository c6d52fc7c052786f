/*
 * Checks whether a directory name ends in an HH_mm time.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.common.FileUtils;

public final class TimeDirValidator {

    public static boolean isValidTimeDir(String dirName) {
        if (dirName == null || dirName.equals(""))
            return false;
        
        String baseName = FileUtils.getBaseName(dirName);
        
        // A name shorter than five characters cannot hold HH_mm.
        if (baseName.length() < 5)
            return false;
        // 名称最后五位为 HH_mm 格式的时间
        String timeString = baseName.substring(baseName.length() - 5, baseName.length());
        // The split must give exactly two parts. For example, "a_b_c" gives three and fails, and
        // "0830_" gives one because split drops the trailing empty part.
        String[] timeStrings = timeString.split("_");
        if (timeStrings != null && timeStrings.length == 2) {
            try {
                int hour = Integer.valueOf(timeStrings[0]);
                int minute = Integer.valueOf(timeStrings[1]);
                // Only upper bounds are checked. For example, "08_30" passes, "24_00" passes
                // because the hour may equal 24, and "25_10" fails.
                return hour <= 24 && minute <= 59;
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }   
    }

}
