/*
 * Fills the older download ConfirmDialog once its views exist and wires its three controls to
 * listeners. Each listener holds this binder as its parent and reads the binder's dialog, context
 * and download info.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.view.View;

import com.torvonix.android.zdcalendar.live.view.ConfirmDialog;
import com.torvonix.android.zdclock.model.card.OldCardJumpDownloadInfo;
import com.torvonix.android.zdclock.util.StringUtils;

final class DownloadDialogViewBinder implements
	ConfirmDialog.DownloadDialogCallback{
	
	final ConfirmDialog dialog;
	final Context context;
	final OldCardJumpDownloadInfo downloadInfo;

	DownloadDialogViewBinder(OldCardJumpDownloadInfo downloadInfo, ConfirmDialog dialog, Context context) {
		this.downloadInfo = downloadInfo;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onCreated() 
	{
		// With no download text the view is hidden rather than left empty.
		if (StringUtils.isNotEmpty(downloadInfo.getDownloadText()))
			dialog.getDownloadText().setText(downloadInfo.getDownloadText());
		else
			dialog.getDownloadText().setVisibility(View.GONE);
		dialog.getGoToWapButton().setOnClickListener(new DownloadDialogWapListener(this));
		dialog.getDownloadButton().setOnClickListener(new DownloadDialogDownloadListener(this));
		// The check box writes the app key's record. handleOldCardDownload reads that record
		// through hasDownloadRecord and skips this dialog when it exists.
		dialog.getIgnoreEverCheckBox().setOnCheckedChangeListener(new DownloadDialogCheckListener(this));
	}
}
