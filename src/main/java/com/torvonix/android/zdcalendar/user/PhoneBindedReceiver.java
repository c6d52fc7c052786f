/*
 * Copies the phone extra of a received broadcast into the login email field. Empty values are
 * skipped, as are fragments no longer attached to an activity.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class PhoneBindedReceiver extends BroadcastReceiver {
    PhoneBindedReceiver(RegisterOrLoginFragment fragment) {
        this.fragment = fragment;
    }

    final RegisterOrLoginFragment fragment;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String phone = intent.getStringExtra("phone");
        if ((!TextUtils.isEmpty(phone)) && fragment.getActivity() != null) {
            fragment.loginEmailView.setText(phone);
        }
    }
}
