/*
 * Background service that refreshes splash images. onHandleIntent decides whether an update is
 * due. downloadSplashes fetches the configuration with SplashManager's loader, drops items the
 * update policy rejects, and passes the remaining image URLs and hashes to SplashDownloader2
 * through a CallbackDownloadTask. It then prunes stale files. Image files are named by
 * toSplashName, and the same names are keys in the splash_hash preferences. A static flag makes a
 * new request return at once while another is still being handled.
 */
package com.torvonix.android.common.splash;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.torvonix.android.common.splash.SplashConfigLoader.SplashItem;
import com.torvonix.android.common.splash.SplashManager.UpdatePolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashUpdateService extends IntentService {
	/**
	 * Static, so every instance of the service in the process shares it.
	 */
	private static boolean running;

	public SplashUpdateService() {
		super("SplashUpdateService");
	}

	// Drops the suffix added by toSplashName
	static String fromSplashName(String name) {
		// "a_b_splash" gives "a_b". A name without an underscore makes lastIndexOf return -1, and
		// substring then throws.
		return name.substring(0, name.lastIndexOf("_"));
	}

	private void downloadSplashes() {
		final SplashManager manager = SplashManager.getInstance();
		final SplashConfigLoader loader = manager.getConfig();
		// On a nonzero result nothing else happens, and the last update time is left unchanged.
		int error = loader.download(this);
		if (error == 0) {
			final UpdatePolicy policy = manager.getPolicy();
			List<SplashItem> items = loader.loadSplashes();
			Iterator<SplashItem> iterator;
			// The empty list from loadSplashes is immutable, but remove is only reached when there
			// are items, and then the list is a mutable ArrayList.
			for (iterator = items.iterator(); iterator.hasNext(); ) {
				if (!policy.accepts(this, iterator.next())) {
					iterator.remove();
				}
			}
			// When the policy rejects every item, the update is recorded as succeeded straight
			// away.
			if (items.isEmpty()) {
				onDownloadSucceeded();
			} else {
				File dir = SplashManager.getInstance().getDir();
				List<SplashDownloader2.SplashItem> items2 = new ArrayList<SplashDownloader2.SplashItem>(items.size());
				for (iterator = items.iterator(); iterator.hasNext(); ) {
					SplashItem item = iterator.next();
					SplashDownloader2.SplashItem item2 = new SplashDownloader2.SplashItem();
					item2.name = toSplashName(item.name);
					item2.hash = item.image.md5;
					item2.url = item.image.url;
					items2.add(item2);
				}
				SplashDownloader2 downloader = new SplashDownloader2(this, items2, dir);
				ServiceDownloadListener listener = new ServiceDownloadListener(this);
				CallbackDownloadTask task = new CallbackDownloadTask(downloader, listener);
				// run is called directly, so cleanupStaleFiles only starts after it returns.
				task.run();

				cleanupStaleFiles(items, dir);
			}
		}
	}

	/**
	 * Acts only when the directory holds more than 5 entries. It then deletes each file not named
	 * after an accepted item and removes that file's hash entry. For example, with 6 files and
	 * accepted items a and b, a_splash and b_splash stay and the other 4 go.
	 */
	private void cleanupStaleFiles(List<SplashItem> items, File dir) {
		String[] files = dir.list();
		if (items == null || files == null || files.length <= 5) {
			// do nothing
		} else {
			List<String> fileNames = new ArrayList<String>(items.size());
			for (Iterator<SplashItem> iterator = items.iterator(); iterator.hasNext(); ) {
				SplashItem item = iterator.next();
				fileNames.add(toSplashName(item.name));
			}
			final SharedPreferences preferences = getSharedPreferences("splash_hash", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			for (String file : files) {
				if (! fileNames.contains(file)) {
					new File(dir, file).delete();
					editor.remove(file);
				}
			}
			editor.commit();
		}
	}

	static String toSplashName(String name) {
		return name + "_splash";
	}

	/**
	 * Stores the current time under LastUpdateTime in splash_pref. For strategy versions above 1,
	 * it also restores the schedule.
	 */
	final void onDownloadSucceeded() {
		Log.i(getPackageName(), "Update splash succeed");
		SplashManager.getInstance();
		SharedPreferences preferences = getSharedPreferences("splash_pref", MODE_PRIVATE);
		preferences.edit().putLong("LastUpdateTime", System.currentTimeMillis()).commit();
		if (SplashManager.getStrategyVersion(this) > 1) {
			SplashManager.restoreSchedule(this);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean accepted;

		if (running)
			return;
		else
			running = true;

		final SplashManager manager = SplashManager.getInstance();
		// Version 1 also needs a connected network, and Wi-Fi as well unless the OnlyInWifi extra
		// is false (it defaults to true). Other versions rely on shouldUpdate alone.
		if (SplashManager.getStrategyVersion(this) == 1) {
			boolean wifiOnly = intent.getBooleanExtra("OnlyInWifi", true);
			ConnectivityManager connManager =
				(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo network = connManager.getActiveNetworkInfo();
			// Connected?
			accepted = network != null && network.isConnected();
			// Only in WIFI mode?
			if (wifiOnly) {
				// When network is null, accepted is already false, so getType is never called on
				// null.
				accepted = accepted && network.getType() == ConnectivityManager.TYPE_WIFI;
			}
			// Should update?
			accepted = accepted && SplashManager.getInstance().shouldUpdate(this);
			if (accepted) {
				downloadSplashes();
			}
		} else { // any other strategy version
			if (manager.shouldUpdate(this)) {
				downloadSplashes();
			}
		}

		// Clears the flag so the next intent is handled.
		running = false;
	}

}
