/*
 * Splash update policy that delegates to SplashManager's default policy. getStrategy reports a
 * stored DISABLED as WIFI_ONLY, and setStrategy passes values through unchanged. accepts lets an
 * item through unless the default policy is DISABLED; in that case the item's name must contain a
 * bracketed part.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;

import com.torvonix.android.common.splash.SplashConfigLoader;
import com.torvonix.android.common.splash.SplashManager;

final class SplashAdapter implements SplashManager.UpdatePolicy {
	final ZDCalendarApplication application;
	SplashAdapter(ZDCalendarApplication application) {
		this.application = application;
	}
	@Override
	public final int getStrategy(Context ctx) {
		SplashManager manager = SplashManager.getInstance();
		SplashManager.UpdatePolicy defaultPolicy = manager.getDefaultPolicy();
		
		int strategy = defaultPolicy.getStrategy(ctx);
		if (strategy == SplashManager.UpdateStrategy.DISABLED) {
			strategy = SplashManager.UpdateStrategy.WIFI_ONLY;
		}
		return strategy;
	}
	@Override
	public final void setStrategy(Context ctx, int strategy) {
		SplashManager manager = SplashManager.getInstance();
		SplashManager.UpdatePolicy defaultPolicy = manager.getDefaultPolicy();

		defaultPolicy.setStrategy(ctx, strategy);
	}
	@Override
	public final boolean accepts(Context ctx, SplashConfigLoader.SplashItem info) {
		// Reads the default policy directly, so DISABLED is seen here even though getStrategy
		// would report WIFI_ONLY. Example: under DISABLED, "spring [promo]" passes, "spring"
		// fails, and a null item or name fails.
		if (SplashManager.getInstance().getDefaultPolicy().getStrategy(ctx) != SplashManager.UpdateStrategy.DISABLED
				|| (info != null && info.name != null && info.name.matches(".*\\[(.*)\\].*"))) {
			return true;
		}
		return false;
	}
}
