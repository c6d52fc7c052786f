/*
 * Opens the download's URL from getWapUrl through CardJumpHelper.openWapUrl, then dismisses the
 * dialog, which fires DownloadDialogDismissListener.
 */
package com.torvonix.android.zdcalendar.util;

import android.view.View;

final class DownloadDialogWapListener implements View.OnClickListener {

	final DownloadDialogViewBinder parent;
	
	DownloadDialogWapListener(DownloadDialogViewBinder parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) 
	{
		CardJumpHelper.openWapUrl(parent.context, parent.downloadInfo.getWapUrl());
		parent.dialog.dismiss();
	}
}
