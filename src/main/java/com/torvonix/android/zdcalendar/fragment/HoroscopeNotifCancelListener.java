package com.torvonix.android.zdcalendar.fragment;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

/**
 * The horoscope reminder offer was declined: the reminder stays off.
 */
final class HoroscopeNotifCancelListener implements DialogInterface.OnClickListener {
    final ConstellationFragment fragment;

    HoroscopeNotifCancelListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalPrefs.setHoroscopeNotifEnabled(fragment.getActivity(), false);
        dialog.dismiss();
    }
}
