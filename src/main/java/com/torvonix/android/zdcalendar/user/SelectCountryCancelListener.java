/*
 * Closes the country code screen with RESULT_CANCELED and no data, so the caller receives no
 * CountryCode extra.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.view.View;

final class SelectCountryCancelListener implements View.OnClickListener {
	
	final SelectCountryCodeActivity activity;
	
	SelectCountryCancelListener(final SelectCountryCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
