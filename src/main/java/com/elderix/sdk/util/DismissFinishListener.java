/*
 * On a positive answer, dismisses the dialog and then finishes the given activity, closing the
 * screen behind it.
 */
package com.elderix.sdk.util;

import android.app.Activity;
import android.content.DialogInterface;

final class DismissFinishListener implements DialogUtils.DialogListener {
	private final Activity activity;
	DismissFinishListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPositive(final DialogInterface dialog) {
		dialog.dismiss();
		activity.finish();
	}
}
