/*
 * Download button of the older download dialog: closes the dialog first, then opens an already
 * downloaded APK. If that fails it tries cancelDownload, and starts a download only when
 * cancelDownload returns false.
 */
package com.torvonix.android.zdcalendar.util;

import android.view.View;

final class DownloadDialogDownloadListener implements View.OnClickListener {

	final DownloadDialogViewBinder parent;
	
	DownloadDialogDownloadListener(DownloadDialogViewBinder parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) 
	{
		parent.dialog.dismiss();
		if (!ApkDownloader.openDownloadedApk(parent.downloadInfo.getDownloadUrl()))
			if (!ApkDownloader.cancelDownload(parent.downloadInfo.getDownloadUrl(), parent.downloadInfo.getAppName()))
				ApkDownloader.download(parent.downloadInfo.getDownloadUrl(), parent.downloadInfo.getAppName(), false);
	}
}
