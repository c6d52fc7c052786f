/*
 * On a positive-button click, dismisses the dialog first and then calls the optional
 * DialogListener's onPositive. With a null listener the click only closes the dialog.
 */
package com.elderix.sdk.util;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	private final DialogUtils.DialogListener listener;

	PositiveClickListener(final DialogUtils.DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (null != listener) {
			listener.onPositive(dialog);
		}
	}
};
