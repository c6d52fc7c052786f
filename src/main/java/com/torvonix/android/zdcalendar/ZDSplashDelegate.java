/*
 * Answers splash questions by consulting the delegate that SplashManager returns, changing how its
 * DISABLED state is reported.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;

import com.torvonix.android.common.splash.SplashDelegate;
import com.torvonix.android.common.splash.SplashInfo;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.splash.SplashState;

final class ZDSplashDelegate implements SplashDelegate {
	final ZDCalendarApplication application;

	ZDSplashDelegate(ZDCalendarApplication zdcalendarApplication) {
		application = zdcalendarApplication;
	}

	@Override
	public final boolean shouldShow(Context context, SplashInfo info) {
		// Shows the splash when the state is not DISABLED, or when the title contains a bracketed
		// part. For example, "Sale [x]" matches, while "Sale" and a null title do not.
		int state = SplashManager.getInstance().getDelegate().getState(context);
		return state != SplashState.DISABLED || (info != null && info.title != null && info.title
				.matches(".*\\[(.*)\\].*"));
	}

	@Override
	public final int getState(Context context) {
		int state = SplashManager.getInstance().getDelegate().getState(context);
		// DISABLED is reported as DEFAULT, so getState on this delegate never returns DISABLED.
		// Other states pass through unchanged.
		return state == SplashState.DISABLED ? SplashState.DEFAULT : state;
	}

	@Override
	public final void setState(Context context, int state) {
		// Writes go straight through, so a DISABLED value is still stored even though getState
		// reports it as DEFAULT.
		SplashManager.getInstance().getDelegate().setState(context, state);
	}

}
