/*
 * On a negative-button click, dismisses the dialog first and then calls the optional
 * DialogListener's onNegative. With a null listener the click only closes the dialog.
 */
package com.elderix.sdk.util;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
	private final DialogUtils.DialogListener listener;

	NegativeClickListener(final DialogUtils.DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (null != listener) {
			listener.onNegative(dialog);
		}
	}
};
