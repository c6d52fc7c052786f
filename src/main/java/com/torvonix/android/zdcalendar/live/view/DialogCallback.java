/*
 * Fills a ConfirmDialog once its layout exists, using the info held by the card view. It shows the
 * download text, or hides that view when the text is empty. It then attaches listeners to the
 * go-to-wap button, the download button and the ignore check box, each given this callback so it
 * can reach both the card view and the dialog.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.View;

import com.torvonix.android.zdclock.util.StringUtils;

final class DialogCallback implements
		ConfirmDialog.DownloadDialogCallback {

	final NewVedioInfoCardView cardView;
	final ConfirmDialog dialog;
	
	DialogCallback(NewVedioInfoCardView newVedioInfoCardView, ConfirmDialog confirmDialog) {
		cardView = newVedioInfoCardView;
		dialog = confirmDialog;
	}
	
	@Override
	public void onCreated() {
    	if (StringUtils.isNotEmpty(cardView.info.getDownloadText())) {
    		dialog.getDownloadText().setText(cardView.info.getDownloadText());
    	} else {
    		dialog.getDownloadText().setVisibility(View.GONE);
    	}
        dialog.getGoToWapButton().setOnClickListener(new VedioInfoDialogConfirmListener(this));
        dialog.getDownloadButton().setOnClickListener(new ConfirmDialogClickListener(this));
        dialog.getIgnoreEverCheckBox().setOnCheckedChangeListener(new SwitchCheckedListener(this));
	}
}
