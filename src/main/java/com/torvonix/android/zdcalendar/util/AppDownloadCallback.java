/*
 * Answers the two choices of a download prompt for one app. Both choices store a record under the
 * app's download key, saving the opposite of dontShowAgain as its flag. Choosing download also
 * opens the app's download URL through a VIEW intent.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvonix.android.zdclock.prefs.AppDownloadStore;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdcalendar.card.DownloadListener;

final class AppDownloadCallback implements DownloadListener
{

	final CardJumpInfo.AppDownload download;

	final Context context;

	AppDownloadCallback(Context context, CardJumpInfo.AppDownload download)
	{
		this.context = context;
		this.download = download;
	}

	@Override
	public final void onNotDownload(boolean dontShowAgain)
	{
		if (dontShowAgain)
			AppDownloadStore.getInstance(context).setRecord(download.getDownloadAppkey(), false);
		else
			AppDownloadStore.getInstance(context).setRecord(download.getDownloadAppkey(), true);
	}

	/**
	 * 执行下载操作，跳转到下载地址
	 */
	@Override
	public final void onDownload(boolean dontShowAgain)
	{
		if (dontShowAgain)
			AppDownloadStore.getInstance(context).setRecord(download.getDownloadAppkey(), false);
		else
			AppDownloadStore.getInstance(context).setRecord(download.getDownloadAppkey(), true);

        Intent intent = new Intent("android.intent.action.VIEW");
        // A context that is not an activity can start an activity only with this flag, and the
        // callback keeps whatever context it was given.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(download.getDownloadUrl()));
		context.startActivity(intent);
	}
}
