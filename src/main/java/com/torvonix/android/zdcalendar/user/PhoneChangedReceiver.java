/*
 * Applies a changed phone number to UserCentreActivity: it reads the phone extra into the
 * activity's account info and then redraws the phone view from it.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PhoneChangedReceiver extends BroadcastReceiver {
	final UserCentreActivity activity;

	PhoneChangedReceiver(UserCentreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getStringExtra returns null when the extra is absent, and that null is stored as is.
		String number = intent.getStringExtra("phone");
		activity.accountInfo.setPhone(number);
		activity.refreshPhoneView();
	}
}
