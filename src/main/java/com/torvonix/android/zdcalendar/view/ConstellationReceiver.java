package com.torvonix.android.zdcalendar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The horoscope or the weather was refreshed: the constellation note is loaded again.
 */
final class ConstellationReceiver extends BroadcastReceiver {
    final InfoNoteGroup group;

    ConstellationReceiver(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        group.items[3].dirty = true;
        group.startLoadingFestivals();
    }
}
