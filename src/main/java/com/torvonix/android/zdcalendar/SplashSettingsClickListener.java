/*
 * Opens the splash settings dialog on click and logs the click. The current strategy is read
 * before the dialog is shown, so the dismiss listener can compare against it.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.zdcalendar.dialog.AlertDialogBuilder;
import com.torvonix.android.zdcalendar.stat.EventStats;

final class SplashSettingsClickListener implements View.OnClickListener {
	final ZDCalendarActivity calendarActivity;
	/**
	 * The application context comes from calendarActivity, while the dialog is built on
	 * dialogActivity. These may be two different activities.
	 */
	final Activity dialogActivity;

	SplashSettingsClickListener(ZDCalendarActivity calendarActivity2,
			Activity windowActivity) {
		calendarActivity = calendarActivity2;
		dialogActivity = windowActivity;
	}

	@Override
	public final void onClick(View v) {
		// Read before show(), so the captured value is the strategy as it was before the user
		// could change it.
		int previousState = SplashManager.getInstance().getPolicy()
				.getStrategy(calendarActivity.getApplicationContext());
		AlertDialog dlg = AlertDialogBuilder.createSplashSettingsDialog(dialogActivity);
		dlg.setOnDismissListener(new SplashSettingsDismissListener(this,
				previousState));
		dlg.show();
		EventStats.logEvent("封面行为分布", "每日封面", "设置");
	}
}
