/*
 * Saves a newly deployed splash image and logs the deployment, but only for the splash-updated
 * action sent explicitly to this app's package.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.util.FestivalUtils;

public class SplashUpdatedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.torvonix.android.action.ACTION_SPLASH_UPDATED")
				&& TextUtils.equals(intent.getPackage(), context.getPackageName())) {
			final String splashName = intent.getStringExtra("SplashName");
			final String imagePath = intent.getStringExtra("ImagePath");
			final String imageUrl = intent.getStringExtra("ImageUrl");
			// Logs the splash name once with priority 5 before saving the file from the given path
			// and URL.
			EventLogger.logOnceWithPriority(context, "网络封面", "封面部署", splashName, 5);
			FestivalUtils.saveSplashFile(context, splashName, imagePath, imageUrl);
		}

	}

}
