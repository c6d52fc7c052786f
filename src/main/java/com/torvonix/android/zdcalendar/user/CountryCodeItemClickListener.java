/*
 * Returns the tapped country code entry to the caller as the CountryCode extra with RESULT_OK,
 * then closes the selection screen.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CountryCodeItemClickListener implements AdapterView.OnItemClickListener {
	
	final SelectCountryCodeActivity activity;
	
	CountryCodeItemClickListener(final SelectCountryCodeActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent rIntent = new Intent();
		// The adapter item is cast directly, so every list item must be a CountryCodeEntry or this
		// throws ClassCastException.
		SelectCountryCodeActivity.CountryCodeEntry entry = (SelectCountryCodeActivity.CountryCodeEntry)parent.getItemAtPosition(position);
		rIntent.putExtra("CountryCode", entry);
		activity.setResult(Activity.RESULT_OK, rIntent);
		activity.finish();
	}
}
