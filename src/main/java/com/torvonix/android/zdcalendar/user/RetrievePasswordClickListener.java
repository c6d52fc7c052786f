/*
 * On click, hides the soft keyboard and starts password retrieval with the current email text.
 */
package com.torvonix.android.zdcalendar.user;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class RetrievePasswordClickListener implements View.OnClickListener {

	final RetrievePasswordActivity activity;

	RetrievePasswordClickListener(final RetrievePasswordActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// The clicked view is looked up again by its id in the activity, so that id should be
		// unique in the layout.
		CalendarUtils.hideSoftKeyboard(activity, activity.findViewById(v.getId()));
		RetrievePasswordActivity.startRetrievePassword(activity, activity.emailInput.getText().toString());
	}
}
