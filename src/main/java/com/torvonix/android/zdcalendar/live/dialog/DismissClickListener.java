package com.torvonix.android.zdcalendar.live.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog whose button was tapped.
 */
final class DismissClickListener implements View.OnClickListener {
	private final Dialog dialog;

	DismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
