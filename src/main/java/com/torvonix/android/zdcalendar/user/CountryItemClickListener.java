/*
 * Returns the tapped country-code row to the caller: the item goes under the CountryCode extra,
 * the result is set to RESULT_OK and the picker finishes.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {
	final SelectCountryCodeActivity activity;

	CountryItemClickListener(SelectCountryCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int locate,
			long id) {

		Intent intent = new Intent();
		// The adapter's items must be CountryCodeItem instances, and that class must be Parcelable
		// or Serializable for putExtra to accept it.
		CountryCodeItem countryCode = (CountryCodeItem) parent.getItemAtPosition(locate);
		intent.putExtra("CountryCode", countryCode);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
