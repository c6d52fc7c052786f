/*
 * Holds fixed label arrays and a lookup map whose strings are used as analytics parameter values.
 * Callers pick entries by index, so reordering an array changes which label is reported.
 * CalendarStateCollector relies on tabNames indexes 2 to 5 for calendar categories, and
 * StatsReporter passes tabNames to EventLogger.logThrottled.
 */
package com.torvonix.android.zdcalendar.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计中用到的公共常量
 */
public final class StatsConstants {

    public static final class ReminderOptions {
        public static final String[] repeatNames = {"不重复", "每天", "每周", "每月", "每年", "工作日"};
        public static final String[] remindNames = {"不提前", "15分钟", "30分钟", "1小时", "1天", "3天"};
        public static final int[] repeatIds = {0, 1, 2, 3, 4};
        public static final int[] remindDayValues = {0, 1, 3, 6, 8, 15};
        public static final int[] dayOffsets = {0, 1, 6, 11, 21, 31, 51};
        /**
         * These bins are in descending order, which the greedy split in
         * FlurryReporter.logSplitEvents needs to produce the largest-first breakdown.
         */
        public static final int[] thresholdValues = {100, 50, 20, 10, 5, 1};

        /**
         * Keys are channel id strings mapped to store display names. A lookup with an unlisted id
         * returns null.
         */
        public static final Map<String, String> marketNames = new HashMap<>(15);
        static {
            marketNames.put("3010000001", "GP");
            marketNames.put("3010000004", "掌上应用汇");
            marketNames.put("3010000006", "安智市场");
            marketNames.put("6010000024", "豌豆荚");
            marketNames.put("6010000001", "腾讯应用宝");
            marketNames.put("3010000029", "小米");
            marketNames.put("3010000002", "机锋市场");
            marketNames.put("6010000003", "91手机助手");
            marketNames.put("3010000003", "安卓市场");
            marketNames.put("1010000001", "公司官网");
            marketNames.put("3010000014", "移动mm市场");
            marketNames.put("3010000026", "联通沃商城");
            marketNames.put("3010000005", "N多市场");
            marketNames.put("6010000005", "当乐下载");
            marketNames.put("3010000010", "联想乐商店");
            marketNames.put("3010000011", "oppo nearme");
            marketNames.put("3010000024", "华为智汇云");
            marketNames.put("3020000006", "木蚂蚁");
            marketNames.put("3010000023", "魅族应用中心");
        }

        public static final String[] displayLabels = new String[] {"展示", "点击"};
        public static final String[] expandLabels = new String[] {"展开", "收起"};
    }

    public static final class TabOptions {
        /**
         * Indexes 2 to 5 are tied to calendar categories 0, 2, 3 and 4 in CalendarStateCollector,
         * so this order must be kept.
         */
        public static final String[] tabNames = new String[]{"工作", "生活", "自建日历", "谷歌日历", "生日日历", "生理周期"};
        public static final String[] cardElementNames = new String[]{"卡片", "卡片元素", "订阅按钮", "更多", "换一换"};
    }

    public static final class DetailPageNames {
        public static final String[] detailPageNames = new String[]{"起床详情页", "本地详情页", "发现区详情页", "发现区列表详情页",
                "起床响铃详情页", "本地响铃详情页", "发现区响铃详情页", "时刻起床详情页", "时刻本地详情页", "时刻发现区详情页", "日历内容页"};
    }
}
