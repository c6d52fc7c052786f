/*
 * Holds fixed lookup tables for statistics labels: repeat and reminder option names, their code
 * arrays, day-range and ratio thresholds, and a map from channel ids to market labels.
 */
package com.torvonix.android.zdcalendar.stat;

import java.util.HashMap;
import java.util.Map;

public final class StatOptions {
	public static final String[] REPEAT_NAMES = { "不重复", "每天",
			"每周", "每月", "每年", "工作日" };
	public static final String[] REMIND_NAMES = { "不提前", "15分钟",
			"30分钟", "1小时", "1天", "3天" };
	public static final int[] REPEAT_CODES = { 0, 1, 2, 3, 4, };
	public static final int[] REMIND_DAYS = { 0, 1, 3, 6, 8, 15 };

	/**
	 * These values ascend, while RATIOS below descend.
	 */
	public static final int[] DAY_RANGES = { 0, 1, 6, 11, 21, 31, 51 };

	public static final int[] RATIOS = { 100, 50, 20, 10, 5, 1 };

	/**
	 * The map is filled once in the static block below. Its initial capacity of 15 is only a
	 * sizing hint, so the extra entries just make it grow.
	 */
	public static final Map<String, String> MARKET_NAMES = new HashMap<String, String>(
			15);
	static {
		MARKET_NAMES.put("3010000001", "GP");
		MARKET_NAMES.put("3010000004", "掌上应用汇");
		MARKET_NAMES.put("3010000006", "安智市场");
		MARKET_NAMES.put("6010000024", "豌豆荚");
		MARKET_NAMES.put("6010000001", "腾讯应用宝");
		MARKET_NAMES.put("3010000029", "小米");
		MARKET_NAMES.put("3010000002", "机锋市场");
		MARKET_NAMES.put("6010000003", "91手机助手");
		MARKET_NAMES.put("3010000003", "安卓市场");
		MARKET_NAMES.put("1010000001", "公司官网");
		MARKET_NAMES.put("3010000014", "移动mm市场");
		MARKET_NAMES.put("3010000026", "联通沃商城");
		MARKET_NAMES.put("3010000005", "N多市场");
		MARKET_NAMES.put("6010000005", "当乐下载");
		MARKET_NAMES.put("3010000010", "联想乐商店");
		MARKET_NAMES.put("3010000011", "oppo nearme");
		MARKET_NAMES.put("3010000024", "华为智汇云");
		MARKET_NAMES.put("3020000006", "木蚂蚁");
		MARKET_NAMES.put("3010000023", "魅族应用中心");
	}
}
