/*
 * Negative-button handler for the crash dialog; it only dismisses, and the stored log was already
 * cleared when loaded.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.DialogInterface;

final class DismissListener implements
		DialogInterface.OnClickListener {

	final CrashHandler crashHandler;

	DismissListener(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
