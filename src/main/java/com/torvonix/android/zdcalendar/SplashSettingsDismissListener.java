/*
 * When the splash settings dialog is dismissed, reads the strategy again and shows a tip toast
 * only if it changed to DISABLED from the value captured when the dialog opened.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class SplashSettingsDismissListener implements
		DialogInterface.OnDismissListener {
	final SplashSettingsClickListener parent;
	final int previousState;

	SplashSettingsDismissListener(
			SplashSettingsClickListener settingsClickListener, int previousState) {
		parent = settingsClickListener;
		this.previousState = previousState;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		int state = SplashManager
				.getInstance()
				.getPolicy()
				.getStrategy(
						parent.calendarActivity
								.getApplicationContext());
		// Example: a previous value other than DISABLED and a new value of DISABLED shows the tip.
		// DISABLED both times, or any new value other than DISABLED, shows nothing.
		if (previousState != state && state == SplashManager.UpdateStrategy.DISABLED) {
			ViewUtils.showToast(parent.dialogActivity,
					R.string.splash_disabled_tip);
		}
	}
}
