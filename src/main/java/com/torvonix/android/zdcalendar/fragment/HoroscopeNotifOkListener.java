package com.torvonix.android.zdcalendar.fragment;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

/**
 * The horoscope reminder offer was taken: the daily horoscope reminder is turned on.
 */
final class HoroscopeNotifOkListener implements DialogInterface.OnClickListener {
    final ConstellationFragment fragment;

    HoroscopeNotifOkListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalPrefs.setHoroscopeNotifEnabled(fragment.getActivity(), true);
        dialog.dismiss();
    }
}
