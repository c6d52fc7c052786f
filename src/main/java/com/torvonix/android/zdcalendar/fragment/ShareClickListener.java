package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

/**
 * The top bar's share button shares the shown horoscope.
 */
final class ShareClickListener implements View.OnClickListener {
    final ConstellationFragment fragment;

    ShareClickListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareHoroscope();
    }
}
