/*
 * Maps view ids to theme resource names, text colors for the days, time and title views and a
 * background drawable for the content layout, and registers that spec with the shared theme
 * manager. The static block runs once, when the class is first initialized, so the spec is
 * registered before any constructor runs.
 */
package com.torvonix.android.zdcalendar.live.theme;

import android.content.Context;
import android.util.SparseArray;

import com.torvonix.android.common.theme.AppThemeManager;
import com.torvonix.android.common.theme.ThemeSpec;
import com.torvonix.android.zdcalendar.R;

public final class ClockTheme extends AppThemeManager {

    static {
        new SparseArray<Object>();
        new SparseArray<Object>();
        SparseArray<String> colors = new SparseArray<String>();
        SparseArray<String> drawables = new SparseArray<String>();

        colors.put(R.id.days, "clock_item_days_color");
        colors.put(R.id.time, "clock_item_time_color");
        colors.put(R.id.title, "clock_item_title_color");

        drawables.put(R.id.content_layout, "clock_item_bg");

        ThemeSpec spec = ThemeSpec.of(colors, drawables);

        AppThemeManager.registerTheme(spec);
    }

    public ClockTheme(Context context) {
        // The manager receives the application context, not whatever context the caller holds,
        // such as an activity.
        super(context.getApplicationContext());
    }

}
