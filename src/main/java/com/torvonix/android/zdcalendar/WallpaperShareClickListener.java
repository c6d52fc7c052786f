/*
 * Handles the share click by updating the wallpaper state and logging two events, one of which
 * carries the splash name.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.stat.EventStats;

final class WallpaperShareClickListener implements View.OnClickListener {
	final ZDCalendarActivity activity;

	WallpaperShareClickListener(ZDCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final void onClick(View v) {
		ZDCalendarActivity.updateWallpaperState(activity);
		EventStats.logEvent("网络封面", "分享点击", activity.splashName);
		EventStats.logEvent("封面行为分布", "每日封面", "分享");
	}
}
