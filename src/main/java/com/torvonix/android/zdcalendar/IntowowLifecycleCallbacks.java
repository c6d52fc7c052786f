/*
 * Keeps the Intowow ad SDK in step with every activity in the application. Each created activity
 * initialises the SDK, and pause and resume are forwarded to it. Destroy, start, stop and
 * save-state events are left as empty bodies.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.os.Bundle;

import com.intowow.sdk.I2WAPI;

final class IntowowLifecycleCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
	final ZDCalendarApplication application;
	IntowowLifecycleCallbacks(ZDCalendarApplication application) {
		this.application = application;
	}
	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Runs for every activity, not only the first, so init is called once per created
		// activity, each time with false.
		I2WAPI.init(activity, false);
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		I2WAPI.onActivityPause(activity);
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		I2WAPI.onActivityResume(activity);
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public final void onActivityStarted(Activity activity) {
	}

	@Override
	public final void onActivityStopped(Activity activity) {
	}
}
