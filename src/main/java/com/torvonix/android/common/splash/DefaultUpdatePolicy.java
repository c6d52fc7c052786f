/*
 * Keeps the splash update strategy as two booleans, ShouldUpdate and UpdateOnlyInWifi, in the
 * private splash_pref preferences and converts them to and from UpdateStrategy constants. Setting
 * a strategy also turns the repeating update alarm on or off.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvonix.android.common.splash.SplashManager.UpdateStrategy;

final class DefaultUpdatePolicy implements SplashManager.UpdatePolicy {

	final SplashManager manager;

	DefaultUpdatePolicy(SplashManager manager) {
		this.manager = manager;
	}

	@Override
	public final boolean accepts(Context context, SplashConfigLoader.SplashItem splash) {
		return true;
	}

	@Override
	public final int getStrategy(Context context) {
		int strategy = UpdateStrategy.WIFI_ONLY;
		SharedPreferences sharedSettings = context.getSharedPreferences(
				"splash_pref", Context.MODE_PRIVATE);
		// ShouldUpdate false yields DISABLED whatever the wifi flag holds, and missing keys give
		// WIFI_ONLY.
		if (!sharedSettings.getBoolean("ShouldUpdate", true)) {
			strategy = UpdateStrategy.DISABLED;
		} else {
			if (!sharedSettings.getBoolean("UpdateOnlyInWifi", true)) {
				strategy = UpdateStrategy.ANY_NETWORK;
			}
		}
		return strategy;
	}

	@Override
	public final void setStrategy(Context context, int strategy) {
		boolean shouldUpdate = true;
		boolean onlyInWifi = true;
		// Any value outside the three constants keeps the defaults and is saved as WIFI_ONLY.
		switch (strategy) {
		case UpdateStrategy.WIFI_ONLY:
			onlyInWifi = true;
			shouldUpdate = true;
			break;
		case UpdateStrategy.ANY_NETWORK:
			onlyInWifi = false;
			shouldUpdate = true;
			break;
		case UpdateStrategy.DISABLED:
			onlyInWifi = false;
			shouldUpdate = false;
			break;
		}
		SharedPreferences sharedSettings = context.getSharedPreferences(
				"splash_pref", Context.MODE_PRIVATE);
		sharedSettings.edit().putBoolean("ShouldUpdate", shouldUpdate)
				.putBoolean("UpdateOnlyInWifi", onlyInWifi).commit();
		// This runs after the commit, so restoreSchedule, if it is reached, reads the new wifi
		// flag.
		SplashManager.updateAlarm(context, shouldUpdate, onlyInWifi);
	}

}
