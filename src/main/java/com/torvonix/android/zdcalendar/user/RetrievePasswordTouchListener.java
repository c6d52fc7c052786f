/*
 * Shows the email cursor again when the field is touched, undoing the cursor that SendEmailTask
 * hides after a successful send.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.MotionEvent;
import android.view.View;

final class RetrievePasswordTouchListener implements View.OnTouchListener {
	
	final RetrievePasswordActivity activity;
	
	RetrievePasswordTouchListener(final RetrievePasswordActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.emailInput.setCursorVisible(true);
		}
		// Returning false lets the touch continue to normal handling, such as focusing the field.
		return false;
	}
}
