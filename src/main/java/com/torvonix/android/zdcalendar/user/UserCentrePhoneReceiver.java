/*
 * Updates the user centre's phone number from the phone extra of a received broadcast and
 * refreshes the phone tip.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UserCentrePhoneReceiver extends BroadcastReceiver {
	
	final UserCentreActivity activity;
	
	UserCentrePhoneReceiver(final UserCentreActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        String phone = intent.getStringExtra("phone");
        // If the extra is missing, getStringExtra returns null, and null is stored as the phone.
        activity.userInfo.setPhone(phone);
        activity.updatePhoneTip();
    }
}
