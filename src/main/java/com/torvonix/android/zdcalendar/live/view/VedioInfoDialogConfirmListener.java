package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

final class VedioInfoDialogConfirmListener implements
		View.OnClickListener {

	final DialogCallback parent;
	
	VedioInfoDialogConfirmListener(DialogCallback dialogCallback) {
		parent = dialogCallback;
	}
	
	@Override
	public void onClick(View v) {
		NewVedioInfoCardView.openWap(parent.cardView, parent.cardView.info.getWapUrl());
		// The dialog is dismissed only after openWap has been called.
		parent.dialog.dismiss();
	}

}
