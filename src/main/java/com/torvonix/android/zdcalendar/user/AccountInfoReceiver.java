/*
 * Closes the register/login fragment's activity when an account-info broadcast arrives whose
 * accountInfoAction extra is anything but 1. A missing extra reads as 0, so it also closes the
 * activity.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AccountInfoReceiver extends BroadcastReceiver {
    AccountInfoReceiver(RegisterOrLoginFragment fragment) {
        this.fragment = fragment;
    }

    final RegisterOrLoginFragment fragment;

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean shouldExit = intent.getIntExtra("accountInfoAction", 0) != 1;
        if (shouldExit && fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
