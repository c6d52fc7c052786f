package com.torvonix.android.common;

import com.torvonix.android.zdcalendar.R;

/**
 * The resources the shared screens use, by their role.
 */
public final class ResourceIds {

    /** Lunar month names, 正月 .. 腊月. */
    public static final int LUNAR_MONTH_NAMES = R.array.monthName;

    private ResourceIds() {
    }

    public static final class StringIds {
        public static final int tooShort = R.string.lock_pattern_too_short;
        public static final int confirmPattern = R.string.lock_pattern_confirm;
        public static final int patternMismatch = R.string.lock_pattern_mismatch;
        public static final int correct = R.string.lock_pattern_correct;
        public static final int unlocked = R.string.lock_pattern_unlocked;
        public static final int wrongPattern = R.string.lock_pattern_wrong;
        public static final int coolDown = R.string.lock_pattern_cool_down;
        public static final int confirmDescription = R.string.lock_pattern_confirm_description;
        public static final int defaultDescription = R.string.lock_pattern_default_description;
        public static final int chooser_title = R.string.update_chooser_title;
        public static final int direct_download = R.string.update_direct_download;
        public static final int market_suffix = R.string.update_market_suffix;
    }

    public static final class LayoutIds {
        public static final int lockPattern = R.layout.lock_pattern;
        public static final int messageItem = R.layout.lock_pattern_message;
        public static final int chooser_item = R.layout.update_chooser_item;
    }

    public static final class ViewIds {
        public static final int messageSwitcher = R.id.lock_pattern_message;
        public static final int lockPatternView = R.id.lock_pattern_view;
        public static final int icon = R.id.lock_pattern_icon;
        public static final int title = R.id.lock_pattern_title;
        public static final int chooser_icon = R.id.chooser_icon;
        public static final int chooser_label = R.id.chooser_label;
    }

    public static final class ArrayIds {
        /** Lunar day names, 初一 .. 三十. */
        public static final int dayNames = R.array.lunar;
        public static final int monthNames = R.array.monthName;
        public static final int specialPinyins = R.array.special_pinyins;
    }
}
