package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.torvonix.android.zdcalendar.util.Horoscope;

/**
 * Loads one sign's horoscope for a tab off the main thread, then hands it to the fragment's
 * handler to bind to the page.
 */
final class FortuneLoadTask implements Runnable {
    final ConstellationFragment.FortuneTab tab;
    final int index;
    final View view;
    private final Context context;
    Object data;

    FortuneLoadTask(ConstellationFragment.FortuneTab tab, int index, View view) {
        this.tab = tab;
        this.index = index;
        this.view = view;
        this.context = view.getContext().getApplicationContext();
    }

    @Override
    public void run() {
        ConstellationFragment fragment = tab.getFragment();
        String name = fragment.constellationEnglishNames[index];
        switch (tab.getDataId()) {
            case 0:
                data = Horoscope.getDailyHoroscope(name, context);
                break;
            case 3:
                data = Horoscope.getTomorrowHoroscope(name, context);
                break;
            default:
                data = Horoscope.getWeeklyHoroscope(name, context);
                break;
        }
        Handler handler = fragment.handler;
        if (handler != null) {
            handler.obtainMessage(0, this).sendToTarget();
        }
    }
}
