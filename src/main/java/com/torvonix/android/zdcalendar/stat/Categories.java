/*
 * Holds the ordered multi-calendar category names whose indexes ButtonAdapter depends on.
 */
package com.torvonix.android.zdcalendar.stat;

public final class Categories {
	/**
	 * 多日历统计的六个分类：工作、生活、自建日历、谷歌日历、生日日历、生理周期
	 */
	public static final String[] NAMES = { "工作", "生活", "自建日历", "谷歌日历",
			"生日日历", "生理周期" };
}
