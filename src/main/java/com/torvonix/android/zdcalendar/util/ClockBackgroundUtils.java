/*
 * Maps a clock's type number to the drawable used as its large background picture.
 */
package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.zdcalendar.R;

public final class ClockBackgroundUtils {

	@Deprecated
	private static String templateUrl = "http://templates.example/1/clock/template/bg";

    private static String preferencesName = "_clock_bg_default_preferences";
    private static String tidKeyPrefix = "sp_clock_bg_tid_";
	
	/**
	 * Starts from the drink-water picture, which only types 14, 28 and 101 keep. Types 0 and 100,
	 * and every type without its own case (for example 3), get the custom picture. Types 5, 6, 9
	 * and 10 share the money picture.
	 */
	public static int getBackgroundResource(int clockType) {
		int resourceId = R.drawable.large_pic_drink_water_new;
		switch (clockType) {
		case 0:
			resourceId = R.drawable.large_pic_customnb_new;
			break;
		case 1:// 生日
			resourceId = R.drawable.large_pic_birthday_new;
			break;
		case 2:// 纪念日
			resourceId = R.drawable.large_pic_memory_day_new;
			break;
		case 5:
		case 6:
		case 9:
		case 10:
			resourceId = R.drawable.large_pic_money;
			break;
		case 7:
			resourceId = R.drawable.large_pic_countdown_new;
			break;
		case 11:
			resourceId = R.drawable.bg_share_new;
			break;
		case 13:
			resourceId = R.drawable.large_pic_phone_call;
			break;
		case 14:
		case 28:
		case 101:
			// 使用默认的喝水图片
			break;
		case 16:
			resourceId = R.drawable.large_pic_shift_new;
			break;
		case 100:
			resourceId = R.drawable.large_pic_customnb_new;
			break;
		case 7777:
			resourceId = R.drawable.icon_collect_default;
			break;
		default://用户自定义默认图像
			resourceId = R.drawable.large_pic_customnb_new;
			break;
		}
		return resourceId;
	}
}
