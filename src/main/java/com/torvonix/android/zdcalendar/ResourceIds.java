/*
 * Holds attribute id arrays grouped by the view or style they configure, plus alias names that
 * point at some of the same arrays. Position within each array matters, because the alias comments
 * map attribute names to indices. Inserting or reordering entries shifts every index that code
 * relies on.
 */
package com.torvonix.android.zdcalendar;

public final class ResourceIds {
    /**
     * The fields are final, but the arrays are mutable. A write to any element is seen through
     * every name that refers to that array, aliases included.
     */
    public static final class Styleable {
        public static final int[] America_Home_countTextStyle = {2130772016};
        public static final int[] America_Home_rssBackground = {2130772014, 2130772015};
        /**
         * Also reachable as textAppearance; both names refer to this same array object, so its
         * indices follow the textAppearance comment.
         */
        public static final int[] AnimatedSwitchView = {16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907, 16843105,
                16843106, 16843107, 16843108};
        /**
         * These two ids are also the first two entries of WeatherSelectBg, at indices 0 and 1
         * there as well.
         */
        public static final int[] Dial = {2130771992, 2130771993};
        public static final int[] FlipView = {2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012,
                2130772013};
        /**
         * Shared with DetailScrollLayout, which refers to the same array object.
         */
        public static final int[] HeaerView = {2130772056, 2130772057};
        /**
         * Shared with floatHeaderContainer, which refers to the same array object.
         */
        public static final int[] HeaderStyle = {2130772085, 2130772086, 2130772087};
        public static final int[] HighlightText = {2130772053, 2130772054, 2130772055};
        public static final int[] HoroscopeView = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
                2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981,
                2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
                2130771990, 2130771991};
        public static final int[] MonitorBorder = {2130772077};
        public static final int[] RingView = {2130772020, 2130772021, 2130772022};
        public static final int[] RotateElement = {2130772017};
        public static final int[] RotateText = {2130772031, 2130772032, 2130772033, 2130772034};
        public static final int[] SlipSwitch = {2130772023, 2130772024, 2130772025, 2130772026};
        public static final int[] SlideLayout = {2130772074, 2130772075, 2130772076};
        public static final int[] SpinnerStyle = {2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999,
                2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005};
        public static final int[] StateLayout = {2130772066, 2130772067};
        public static final int[] StateSwitchView = {2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063,
                2130772064, 2130772065};
        public static final int[] TextGradient = {2130772027, 2130772028};
        public static final int[] TextMainSubSetting = {2130772006};
        public static final int[] TextRotation = {2130772078, 2130772079};
        /**
         * Shared with attrsV. Its six entries line up with the six Card indices listed on that
         * alias.
         */
        public static final int[] VOiceView = {2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073};
        public static final int[] WeatherSelectBg = {2130771992, 2130771993, 2130772029, 2130772030};
        public static final int[] WeatherSelectView = {2130772018, 2130772019};
        public static final int[] WheelTimeView = {2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040,
                2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048,
                2130772049, 2130772050, 2130772051, 2130772052};
        /** TextAppearance attributes: textSize 0, textStyle 2, textColor 3, shadowColor 7, shadowDx..shadowRadius 8-10. */
        public static final int[] textAppearance = AnimatedSwitchView;
        /** Card: title 0, showCount 1, count 2, icon 3, note 4, background 5. */
        public static final int[] attrsV = VOiceView;
        /** headerView 0, contentView 1, headerOverlap 2. */
        public static final int[] floatHeaderContainer = HeaderStyle;
        /** detailHeader 0, detailContent 1. */
        public static final int[] DetailScrollLayout = HeaerView;
        /**
         * The arrays from here to the end have no alias.
         */
        public static final int[] RelativesNameGridView = {2130772088, 2130772089, 2130772090};
        public static final int[] calendarElementAttrs = {2130772091, 2130772092, 2130772093, 2130772094};
        public static final int[] ScrollLayout = {2130772095, 2130772096};
        public static final int[] handleClockLayoutAttrs = {2130772097};
        public static final int[] liveContentTile = {2130772098, 2130772099};
        public static final int[] imageWorkerAttrs = {2130772100, 2130772101, 2130772102};
    }
}
