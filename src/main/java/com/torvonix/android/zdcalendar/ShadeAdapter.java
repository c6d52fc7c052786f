/*
 * Hides the activity's shade whenever the shade itself is clicked, by overriding MyShade's click
 * callback.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.MyShade;

final class ShadeAdapter extends MyShade.ShadeAdapterBase {
	final ZDCalendarActivity activity;
	ShadeAdapter(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onShadeClick() {
		activity.shade.hide();
	}
}
