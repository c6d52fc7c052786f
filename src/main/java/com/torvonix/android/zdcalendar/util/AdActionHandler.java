/*
 * Turns a tapped ad card into an action and preloads ad backgrounds. handleAdAction branches on
 * the card's jump type. Type 1 opens its jump URL, and type 4 launches an installed app or falls
 * back to the backup URL. Type 3 fetches push-live entries through AsyncAdLoadTask, which then
 * starts an activity from the given context. cacheUserDataAds is separate from that path and only
 * warms the bitmap cache.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.torvonix.android.common.utils.FileCache;
import com.torvonix.android.common.utils.BitmapLoader;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.common.PackageUtils2;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.util.AppLauncher;
import com.torvonix.android.zdcalendar.splash.PushLiveManager;
import com.torvonix.android.zdclock.model.weather.CardInfo;
import com.torvonix.android.zdclock.prefs.AppDownloadStore;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.List;

public final class AdActionHandler {

	/**
	 * A null card is ignored, as is any jump type other than 1, 3 and 4. For type 3 the context
	 * must be an Activity, because AsyncAdLoadTask casts it to start the live screen, and view
	 * stays unclickable while that load runs.
	 */
	public static void handleAdAction(final Context context, final View view, final CardInfo adModel) {
		if (adModel == null) {
			return;
		}
		switch (adModel.getJumpType()) {
		case 1:
			openAdUrl(context, adModel.getJumpUrl());
			break;
		case 4:// 应用
		{
			// An empty package name leaves nothing to check or launch, so the backup URL is used.
			String appPackage = adModel.getAppPackage();
			if (TextUtils.isEmpty(appPackage)) {
				openAdUrl(context, adModel.getBackupUrl());
			} else if (PackageUtils2.isPackageInstalled(context, appPackage)) {
				AppLauncher.launchApp(context, appPackage, adModel.getAppUrl());
			} else if (TextUtils.isEmpty(adModel.getAppDownloadUrl())) {
				openAdUrl(context, adModel.getBackupUrl());
			} else {
				AppDownloadStore downloadStore = AppDownloadStore.getInstance(context);
				String appkey = adModel.getAppKey();
				if (downloadStore.hasRecord(appkey)) {
					openAdUrl(context, adModel.getBackupUrl());
				} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
					openAdUrl(context, adModel.getBackupUrl());
				} else {
					openAdUrl(context, adModel.getBackupUrl());
				}
			}
			break;
		}
		case 3: // 推送直播
			// Without a network the fetch is not started and a centred toast is shown instead.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtils.showCenteredToastText(context, context.getResources().getString(R.string.news_music_no_net));
			} else {
				PushLiveManager liveManager = PushLiveManager.getInstance(context);
				new AsyncAdLoadTask(view, context, liveManager, adModel)
						.execute();
			}
			break;
		default:
			// don't handle
			break;
		}
	}

	/**
	 * Null or empty URLs are dropped silently; others are trimmed first, so surrounding whitespace
	 * never reaches the launcher.
	 */
	private static void openAdUrl(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			AppLauncher.openVideoUrl(context, url.trim());
		}
	}

	/**
	 * Only cards of type 1, 2 or 3 with a non-empty background URL are preloaded, into the
	 * UserData cache; a null or empty list does nothing.
	 */
	public static void cacheUserDataAds(Context context, List<CardInfo> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				switch (list.get(i).getType()) {
				case 1:
				case 2:
				case 3:
					String bg = list.get(i).getBg();
					if (bg != null && StringUtils.isNotEmpty(bg)) {
						BitmapLoader.getInstance(context).load(bg, FileCache.CacheManager.CacheType.UserData);
					}
					break;
				}
			}
		}
	}
}
