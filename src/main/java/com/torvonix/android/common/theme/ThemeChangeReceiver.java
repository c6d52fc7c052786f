package com.torvonix.android.common.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Switches the manager to the theme package named in a theme-change broadcast (extra "pkg"). */
final class ThemeChangeReceiver extends BroadcastReceiver {

    private final AppThemeManager manager;

    ThemeChangeReceiver(AppThemeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.setTheme(intent.getStringExtra("pkg"));
    }
}
