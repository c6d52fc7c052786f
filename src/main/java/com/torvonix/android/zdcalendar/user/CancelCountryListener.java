/*
 * Closes the country-code picker with RESULT_CANCELED and no data intent, so the calling activity
 * receives a cancel result.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.view.View;

final class CancelCountryListener implements View.OnClickListener {
	final SelectCountryCodeActivity activity;

	CancelCountryListener(SelectCountryCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The result has to be set before finish so that it is delivered.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
