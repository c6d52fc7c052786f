package com.torvonix.android.zdcalendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The fragment's receiver; it is not registered for anything and ignores what it gets.
 */
final class FragmentReceiver extends BroadcastReceiver {
    final BaseFragment fragment;

    FragmentReceiver(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
