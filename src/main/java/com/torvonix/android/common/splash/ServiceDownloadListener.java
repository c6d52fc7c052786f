/*
 * Reacts to SplashUpdateService downloads: a finished run either reports success to the service or
 * is logged, and each newly fetched image is announced by a broadcast limited to this app's
 * package.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvonix.android.common.utils.ChannelInfo;

import java.io.File;

final class ServiceDownloadListener implements SplashDownloader2.DownloadListener2 {

	final SplashUpdateService service;

	ServiceDownloadListener(SplashUpdateService service) {
		this.service = service;
	}

	@Override
	public final void onComplete(int errcode) {
		// Code 5 (under 1 MB free) counts as success here, while partial success (1) is only
		// logged.
		if ((errcode == 0)
				|| (errcode == 5)) {
			service.onDownloadSucceeded();
		} else {
			Log.i("SplashUpdateService", "Update splash failed");
		}
	}

	@Override
	public final void onItemDone(int errcode, SplashDownloader2.SplashItem item, File image) {
		// Skipped items (code 4, already cached) send no broadcast.
		if (errcode == 0) {
			Context context = service;
			Intent intent = new Intent(
					"com.torvonix.android.action.ACTION_SPLASH_UPDATED");
			intent.setPackage(context.getPackageName());
			intent.putExtra("Sid", ChannelInfo
					.getSid(context));
			intent.putExtra("SplashName",
					SplashUpdateService.toSplashName(item.name));
			intent.putExtra("ImagePath", image.getAbsolutePath());
			intent.putExtra("ImageUrl", item.url);
			context.sendBroadcast(intent);
		}
	}
}
