/*
 * Base model for every card: a numeric type from the Type constants, availability and change
 * flags, layout hints (position, bottom padding), an optional raw data string and ad info.
 * Subclasses fill these in their constructors, often from JSON. excludeElementPosition tracks
 * element positions and accepts each value once until clearElementPosition empties the list. The
 * nested classes hold int constants that subclasses pass to setType or compare with parsed values.
 */
package com.torvonix.android.zdclock.model.card;

import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.ArrayList;
import java.util.List;

public class CardSchema {

    private String data;
    public List<Integer> elements;
    /**
     * False here; the JSON-parsing subclasses set it true first and back to false when parsing
     * fails.
     */
    public boolean isAvalable;
    public CardInfo mAdInfo;
    public boolean mExposureReportThird;
    public boolean mIsSDKAdLoaded;
    private boolean isLocal;
    private int type;

    /**
     * Starts true, and setDataChanged only sets it true again; no method here clears it.
     */
    public boolean isChanged = true;

    public boolean isPaddingBottom = true;
    /**
     * -1 unless a subclass fixes a slot, such as 0 for the alarm cards or 2 for the background
     * card.
     */
    public int position = -1;

    private boolean mIsNeedReportMore = false;

    public void clearElementPosition() {
        if (elements != null) {
            elements.clear();
        }
    }

    /**
     * Returns true the first time a value is seen and false on repeats; e.g. calls with 5, 7, 5
     * return true, true, false. The list is created lazily, so clearElementPosition does nothing
     * before the first call. contains scans the whole list.
     */
    public boolean excludeElementPosition(int element) {
        if (elements == null) {
            elements = new ArrayList<>();
        }
        if (elements.contains(element)) {
            return false;
        }
        elements.add(element);
        return true;
    }

    public String getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean ismIsNeedReportMore() {
        return mIsNeedReportMore;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataChanged() {
        isChanged = true;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmIsNeedReportMore(boolean mIsNeedReportMore) {
        this.mIsNeedReportMore = mIsNeedReportMore;
    }

    public static class Type {
        public static final int CARD_TYPE_DIVIDER = -2;
        public static final int CARD_TYPE_MUSIC = 2;
        public static final int CARD_TYPE_NEWS = 3;
        public static final int CARD_TYPE_GETUP_COUNT = 11;
        public static final int CARD_TYPE_ITEM_LINK_DEFAULT = 7;
        public static final int CARD_TYPE_ITEM_LINK_DOWNLOAD = 9;
        public static final int CARD_TYPE_ITEM_BIRTHDAY = 15;
        public static final int CARD_TYPE_RADIO = 16;
        public static final int CARD_TYPE_NOTE = 18;
        public static final int CARD_TYPE_WEATHER_AND_TRAFFIC = 19;
        public static final int CARD_TYPE_ITEM_ADVERSIMENT = 20;
        public static final int CARD_TYPE_CALENDAR_LUNAR = 32;
        public static final int CARD_TYPE_CONSTELLATION = 33;
        public static final int CARD_TYPE_MUSICRADIO = 22;
        public static final int CARD_TYPE_RECOMMEND_CLOCK = 24;
        public static final int CARD_TYPE_ALARM_LIVE_LOGIC = 1000;
        public static final int CARD_TYPE_CARD_LIST = 1001;
        public static final int CARD_TYPE_ALARM_LOGIC = 1002;
        public static final int CARD_TYPE_TITLE = 1003;

        public static final int CARD_TYPE_FEED_AD_LIST = 25;
        /**
         * 定制大图模板
         */
        public static final int CARD_TYPE_CUSTOM_BIG_PIC = 26;
        public static final int CARD_TYPE_CUSTOM_POP = 27;

        /**
         * 宫格模式广告
         */
        public static final int CARD_TYPE_FEED_AD_GRID =  28;

        /**
         * 大图模板
         */
        public static final int CARD_TYPE_BG_LARGE =  29;

        public static final int CARD_TYPE_AD_ALLPIC =  30;

        public static final int CARD_TYPE_AD_JUMP =  31;

        public static final int CARD_TYPE_AD_ICON =  32;

        /**
         * 订阅
         */
        public static final int CARD_TYPE_TO_SUBSCRIBE = 23;
    }

    public static class Source {
        /**
         * Match the literal "data_type" codes read elsewhere: AdBaseCardSchema treats 1 as a
         * hot-clock item and 2 as an ad item, and ClockBgCardSchema treats 3 as an SDK ad.
         */
        public static final int SOURCE_TYPE_HOT = 1;
        public static final int SOURCE_TYPE_ZD_AD = 2;
        public static final int SOURCE_TYPE_SDK_AD = 3;
        public static final int SOURCE_TYPE_SUBSCRIBE = 4;
    }

    /**
     * AdBaseCardSchema disables API_AGGREGATE cards outside two subclasses. ClockBgCardSchema
     * keeps SDK data only for SDK_TYPE_JUHE, SDK_TYPE_MOTV_SDK and API_AGGREGATE.
     */
    public static class SdkType {

        public static final int SDK_TYPE_JUHE = 1;
        public static final int SDK_TYPE_GUANGDIANTONG = 2;
        public static final int SDK_TYPE_MOTV_SDK = 4;
        /**
         * 聚合广告
         */
        public static final int API_AGGREGATE = 6;
        /**
         * 互众广告
         */
        public static final int API_HUZHONG = 7;
    }

    /**
     * Numbered independently of SdkType, so the same int can stand for different things in the two
     * classes.
     */
    public static class AD_SDK_TYPE {

        /**
         * 点开
         */
        public static final int AD_SDK_TYPE_TELROLIA_JUHE = 1;

        /**
         * 广点通
         */
        public static final int AD_SDK_TYPE_GDT_NATIVE = 2;
        /**
         * 广点通 banner
         */
        public static final int AD_SDK_TYPE_GDT_BANNER = 3;

    }
}
