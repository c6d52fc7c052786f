/*
 * OK button of the no-new-version dialog. dismiss() closes the dialog without firing
 * DialogCancelListener, so no check record is saved.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
	
	final UpdateManager.UpdateDialog dialog;
	OkClickListener(UpdateManager.UpdateDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
	
}
