/*
 * Ignore button of the update dialog. It calls cancel() rather than dismiss() so that
 * DialogCancelListener records the ignore.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class IgnoreClickListener implements View.OnClickListener {

	final UpdateManager.UpdateDialog dialog;
	IgnoreClickListener(UpdateManager.UpdateDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}

}
