/*
 * Stores the phone number from a received broadcast's phone extra in the user info screen's data
 * and redraws the phone field.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UserInfoPhoneReceiver extends BroadcastReceiver {
	
	final UserInfoActivity activity;
	
	UserInfoPhoneReceiver(final UserInfoActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        String phone = intent.getStringExtra("phone");
        // A missing extra makes getStringExtra return null, which is stored.
        activity.userInfo.setPhone(phone);
        activity.updatePhoneView();
    }
}
