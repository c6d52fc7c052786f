/*
 * Holds the process-wide splash configuration and schedules background refreshes. configure must
 * run first: it builds the singleton with its config loader, image directory and policy, and on
 * first use it arms a daily repeating alarm that starts SplashUpdateService. The splash_pref
 * preferences, shared with DefaultUpdatePolicy, carry the interval, wifi flag, strategy version
 * and last update time that shouldUpdate reads. findActiveSplash picks the item to show from the
 * loaded config.
 */
package com.torvonix.android.common.splash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.Date;
import java.util.List;

public final class SplashManager {

	public static final class UpdateStrategy {
		protected UpdateStrategy() {
		}

		public static final int DISABLED = 1;
		public static final int WIFI_ONLY = 2;
		public static final int ANY_NETWORK = 3;

		/**
		 * This array is kept private and handed out only as copies by copyValues, so callers
		 * cannot alter it.
		 */
		private static final int[] VALUES = { DISABLED, WIFI_ONLY, ANY_NETWORK };

		public static int[] copyValues() {
			return VALUES.clone();
		}
	}

	public interface UpdatePolicy {
		public boolean accepts(Context context, SplashConfigLoader.SplashItem splash);

		public int getStrategy(Context context);

		public void setStrategy(Context context, int strategy);
	}

	private static SplashManager instance;

	private SplashConfigLoader config;

	private File dir;

	private UpdatePolicy defaultPolicy = new DefaultUpdatePolicy(this);
	private UpdatePolicy policy;

	private SplashManager() {
	}

	/**
	 * Throws until configure has run.
	 */
	public static SplashManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("SplashManager not configured!");
		}
		return instance;
	}

	/**
	 * The first trigger comes one period from now; the stored interval and wifi flag are what
	 * restoreSchedule and shouldUpdate read later.
	 */
	private static void scheduleAlarm(Context context, long period,
			boolean onlyInWifi) {
		PendingIntent pending = buildUpdateIntent(context, onlyInWifi,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + period, period, pending);
		SharedPreferences sp = context.getSharedPreferences("splash_pref", 0);
		sp.edit().putLong("UpdateInterval", period)
				.putBoolean("UpdateOnlyInWifi", onlyInWifi).commit();
	}

	public static void configure(Context context, String url, String configDir,
			String splashDir, UpdatePolicy policy) {
		instance = new SplashManager();
		File configFile = null;
		if (configDir == null) {
			configDir = context.getFilesDir().getAbsolutePath();
		}
		configFile = new File(configDir, "splash_config");
		instance.config = new SplashConfigLoader(url, configFile);
		instance.dir = new File(splashDir);
		// The default policy is set first and is replaced only by a non-null argument.
		instance.policy = instance.defaultPolicy;
		SplashManager manager = getInstance();
		if (policy != null) {
			manager.policy = policy;
		}
		SharedPreferences sp = context.getSharedPreferences("splash_pref",
				Context.MODE_PRIVATE);
		boolean firstConf = sp.getBoolean("FirstConfigure2", true);
		// This block runs on the first configure and whenever SplashScheduleRefresh is true or
		// absent. Clearing that flag before scheduling means later calls skip the block until the
		// flag is set again.
		if (firstConf
				|| context.getSharedPreferences("splash_pref",
						Context.MODE_PRIVATE).getBoolean(
						"SplashScheduleRefresh", true)) {
			SharedPreferences sp2 = context
					.getSharedPreferences("splash_pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp2.edit();
			editor.putBoolean("SplashScheduleRefresh", false);
			editor.commit();
			int strategy = manager.currentStrategy(context);
			if (strategy == UpdateStrategy.DISABLED) {
				updateAlarm(context, false, true);
			} else {
				// 24 * 3600 * 1000 = 86,400,000 ms, which is one day.
				long period = 24 * 3600 * 1000;
				scheduleAlarm(context, period, strategy == UpdateStrategy.WIFI_ONLY);
			}
			// StrategyVersion 2 makes shouldUpdate use the stored interval and the network check.
			sp.edit().putBoolean("FirstConfigure2", false)
					.putInt("StrategyVersion", 2).commit();
			if (strategy != UpdateStrategy.DISABLED) {
				manager.requestUpdate(context);
			}
		}
	}

	public static void restoreSchedule(Context context) {
		SharedPreferences sp = context.getSharedPreferences("splash_pref",
				Context.MODE_PRIVATE);
		long period = sp.getLong("UpdateInterval", 24 * 3600 * 1000);
		boolean wifiOnly = sp.getBoolean("UpdateOnlyInWifi", true);
		scheduleAlarm(context, period, wifiOnly);
	}

	private static PendingIntent buildUpdateIntent(Context context,
			boolean onlyInWifi, int flag) {
		Intent i = new Intent(context, SplashUpdateService.class);
		i.putExtra("OnlyInWifi", onlyInWifi);
		// Request code 0 and the same component give one PendingIntent identity whatever
		// OnlyInWifi holds, so FLAG_UPDATE_CURRENT replaces its extra instead of creating a second
		// alarm target.
		PendingIntent pending = PendingIntent.getService(context, 0, i, flag);
		return pending;
	}

	static void updateAlarm(Context context, boolean enable, boolean onlyInWifi) {
		// FLAG_NO_CREATE returns null when no such PendingIntent exists, which is how an armed
		// alarm is detected.
		PendingIntent pending = buildUpdateIntent(context, onlyInWifi,
				PendingIntent.FLAG_NO_CREATE);
		if (enable) {
			// Enabling reschedules only when no alarm exists, so an existing alarm keeps its old
			// wifi extra.
			if (pending == null) {
				restoreSchedule(context);
			}
		} else {
			if (pending != null) {
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pending);
			}
		}
	}

	static int getStrategyVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("splash_pref",
				Context.MODE_PRIVATE);
		return sp.getInt("StrategyVersion", 1);
	}

	private int currentStrategy(Context context) {
		return policy.getStrategy(context);
	}

	public final void requestUpdate(Context context) {
		if (shouldUpdate(context)) {
			Intent i = new Intent(context, SplashUpdateService.class);
			context.startService(i);
		}
	}

	public final void setStrategy(Context context, int strategy) {
		policy.setStrategy(context, strategy);
	}

	public final SplashConfigLoader getConfig() {
		return config;
	}

	public final SplashConfigLoader.SplashItem findActiveSplash() {
		SplashConfigLoader.SplashItem splash = null;
		List<SplashConfigLoader.SplashItem> splashes = config.loadSplashes();
		Date now = new Date();
		for (SplashConfigLoader.SplashItem s : splashes) {
			// Both ends of the time window are inclusive, and the strict > keeps the earlier item
			// when priorities are equal; null means no splash is active now.
			if (!now.before(s.startTime) && !now.after(s.endTime)
					&& (splash == null || s.priority > splash.priority)) {
				splash = s;
			}
		}
		return splash;
	}

	final boolean shouldUpdate(Context context) {
		boolean shouldUpdate = false;
		if (currentStrategy(context) != UpdateStrategy.DISABLED) {
			SharedPreferences sp = context.getSharedPreferences("splash_pref",
					Context.MODE_PRIVATE);
			int version = sp.getInt("StrategyVersion", 1);
			// With no LastUpdateTime recorded, the gap is the whole clock value, so the interval
			// test passes.
			long lastTime = sp.getLong("LastUpdateTime", 0);
			long current = System.currentTimeMillis();
			long period = 24 * 3600 * 1000;
			if (version != 1) {
				period = sp.getLong("UpdateInterval", period);
			}
			if (current - lastTime >= period) {
				// Version 1 ignores the network state and the stored interval.
				if (version == 1) {
					shouldUpdate = true;
				} else {
					boolean wifiOnly = sp.getBoolean("UpdateOnlyInWifi", true);
					ConnectivityManager cm = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo ni = cm.getActiveNetworkInfo();
					shouldUpdate = (ni != null) && ni.isConnected();
					if (wifiOnly) {
						// ni cannot be null here, since a null ni already made shouldUpdate false
						// and && stops before getType.
						shouldUpdate = shouldUpdate
								&& (ni.getType() == ConnectivityManager.TYPE_WIFI);
					}
				}
			}
		}
		return shouldUpdate;
	}

	public final File getDir() {
		return dir;
	}

	public final UpdatePolicy getPolicy() {
		return policy;
	}

	public final UpdatePolicy getDefaultPolicy() {
		return defaultPolicy;
	}
}
