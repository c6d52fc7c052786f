/*
 * Copies a broadcast's "phone" extra into the fragment's phone input.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class PhoneReceiver extends BroadcastReceiver {
	final RegisterOrLoginFragment fragment;

	PhoneReceiver(RegisterOrLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String phone = intent.getStringExtra("phone");
		
		// A missing or empty extra, or a fragment without an activity, leaves the field unchanged.
		if (!TextUtils.isEmpty(phone) && fragment.getActivity() != null) {
			fragment.phoneInput.setText(phone);
		}
	}
}
