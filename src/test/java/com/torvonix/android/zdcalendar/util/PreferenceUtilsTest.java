package com.torvonix.android.zdcalendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvonix.android.zdcalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void savesArrayAsCommaListInTheAppsPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.torvonix.android.zdcalendar", context.getPackageName());
        assertTrue(context.getString(R.string.app_name).length() > 0);

        SharedPreferences prefs = context.getSharedPreferences("global", Context.MODE_PRIVATE);
        assertTrue(PreferenceUtils.saveStringArray(prefs, "ids", new String[] {"c00", "c07", "c08"}));
        assertEquals("c00,c07,c08", prefs.getString("ids", null));
        PreferenceUtils.saveStringArray(prefs, "ids", new String[0]);
        assertEquals("", prefs.getString("ids", null));
    }
}
