package com.torvonix.android.common.theme;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.torvonix.android.zdcalendar.live.theme.ClockTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A theme-change broadcast switches to an installed theme package; others are ignored. */
@RunWith(RobolectricTestRunner.class)
public class ThemeChangeTest {

    private static void broadcast(Application app, String pkg) {
        Intent change = new Intent("com.torvonix.android.zdtheme.ACTION_THEME_CHANGE");
        change.putExtra("pkg", pkg);
        app.sendBroadcast(change);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themeChangeBroadcastSwitchesTheme() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo themePackage = new PackageInfo();
        themePackage.packageName = "com.torvonix.android.zdtheme.blue";
        Shadows.shadowOf(app.getPackageManager()).installPackage(themePackage);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        new ClockTheme(app);

        broadcast(app, "com.torvonix.android.zdtheme.blue");
        assertEquals("com.torvonix.android.zdtheme.blue", prefs.getString("curr_theme", null));

        // a theme package that is not installed changes nothing
        broadcast(app, "com.torvonix.android.zdtheme.missing");
        assertEquals("com.torvonix.android.zdtheme.blue", prefs.getString("curr_theme", null));
    }
}
