/*
 * Reuses the city search screen as the weather widget's configuration step, skipping the search
 * and setting the widget result at once when a city code is already saved.
 */
package com.torvonix.android.zdcalendar.widget;

import android.os.Bundle;
import android.view.Window;

import com.torvonix.android.zdcalendar.CitySearchActivity;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

public class WeatherWidgetConfigActivity extends CitySearchActivity {

	@Override
	protected final boolean isSearchEnabled() {
		if (GlobalPrefs.getYahooCity(getApplicationContext()).getCode() == null) {
			return true;
		}
		setWidgetResult();
		finish();
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cancelled is set first, so the widget is not added if the user leaves before a result is
		// set.
		setResult(RESULT_CANCELED);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
