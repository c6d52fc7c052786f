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
		NewVedioInfoCardView.openLinkFor(parent.cardView, parent.cardView.info.getWapUrl());
		// The dialog is dismissed only after the link has been opened.
		parent.dialog.dismiss();
	}

}
