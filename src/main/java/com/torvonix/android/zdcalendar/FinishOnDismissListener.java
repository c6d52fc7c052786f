/*
 * Finishes the owning activity when its dialog is dismissed, whether by a button, the back key or
 * code.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	final ZDCalendarActivity activity;
	FinishOnDismissListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
