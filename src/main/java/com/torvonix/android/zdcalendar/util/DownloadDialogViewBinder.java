package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.view.View;

import com.torvonix.android.zdcalendar.live.view.DownloadConfirmDialog;
import com.torvonix.android.zdclock.model.card.OldCardJumpDownloadInfo;
import com.torvonix.android.zdclock.util.StringUtils;

final class DownloadDialogViewBinder implements
	DownloadConfirmDialog.DownloadDialogCallback{
	
	final DownloadConfirmDialog dialog;
	final Context context;
	final OldCardJumpDownloadInfo downloadInfo;

	DownloadDialogViewBinder(OldCardJumpDownloadInfo downloadInfo, DownloadConfirmDialog dialog, Context context) {
		this.downloadInfo = downloadInfo;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onViewsReady() 
	{
		if (StringUtils.isNotEmpty(downloadInfo.getDownloadText()))
			dialog.getMessageView().setText(downloadInfo.getDownloadText());
		else
			dialog.getMessageView().setVisibility(View.GONE);
		dialog.getWapButton().setOnClickListener(new DownloadDialogWapListener(this));
		dialog.getDownloadButton().setOnClickListener(new DownloadDialogDownloadListener(this));
		dialog.getCheckBox().setOnCheckedChangeListener(new DownloadDialogCheckListener(this));
	}
}
