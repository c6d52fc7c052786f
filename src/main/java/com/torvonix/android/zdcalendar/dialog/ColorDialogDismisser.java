/*
 * Runnable that dismisses the dialog held by its ColorItemClickListener each time it runs.
 */
package com.torvonix.android.zdcalendar.dialog;

final class ColorDialogDismisser implements Runnable {
	final ColorItemClickListener parent;

	ColorDialogDismisser(ColorItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.dialog.dismiss();
	}
}
