/*
 * Saves the current wallpaper image, then updates the activity's wallpaper state and logs a
 * download event, always in that order.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendar.stat.EventStats;

final class WallpaperDownloadClickListener implements View.OnClickListener {
	final ZDCalendarActivity activity;

	WallpaperDownloadClickListener(ZDCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final void onClick(View v) {
		ZDCalendarActivity.saveWallpaperImage(activity);
		ZDCalendarActivity.updateWallpaperState(activity);
		EventStats.logEvent("封面行为分布", "每日封面", "下载");
	}
}
