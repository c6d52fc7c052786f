/*
 * Relays MyShade's dismissal callback to the activity's onGuideDismissed. It adds no logic of its
 * own.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.MyShade;

final class ShadeListener implements MyShade.ShadeListenerBase {
	final ZDCalendarActivity activity;
	ShadeListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onShadeDismissed() {
		activity.onGuideDismissed();
	}
}
