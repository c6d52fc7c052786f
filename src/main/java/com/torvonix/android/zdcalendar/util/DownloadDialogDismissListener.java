/*
 * Runs on any dismissal of the download ConfirmDialog from handleOldCardDownload, and queries
 * CardJumpHelper.hasDownloadRecord for the download's app key.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.DialogInterface;

import com.torvonix.android.zdclock.model.card.OldCardJumpDownloadInfo;

final class DownloadDialogDismissListener implements DialogInterface.OnDismissListener {


	final Context context;
	final OldCardJumpDownloadInfo downloadInfo;
	
	DownloadDialogDismissListener(Context context, OldCardJumpDownloadInfo downloadInfo) {
		this.context = context;
		this.downloadInfo = downloadInfo;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) 
	{
		// An empty app key returns before AppDownloadStore is read.
		CardJumpHelper.hasDownloadRecord(context, downloadInfo.getAppkey());
	}
}
