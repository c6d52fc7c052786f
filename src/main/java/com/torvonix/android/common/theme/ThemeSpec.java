/*
 * Pairs a view-id-to-color-name map with a view-id-to-drawable-name map for AppThemeManager. The
 * constructor sets layoutId to R.layout.live_item for every spec, so each registration replaces
 * the one before.
 */
package com.torvonix.android.common.theme;

import android.util.SparseArray;

import com.torvonix.android.zdcalendar.R;

public final class ThemeSpec {
    public final int layoutId;
    public final SparseArray<String> colorNames;
    public final SparseArray<String> drawableNames;

    private ThemeSpec(SparseArray<String> colorNames, SparseArray<String> drawableNames) {
        this.colorNames = colorNames;
        this.drawableNames = drawableNames;
        layoutId = R.layout.live_item;
    }

    public static ThemeSpec of(SparseArray<String> colorNames, SparseArray<String> drawableNames) {
        return new ThemeSpec(colorNames, drawableNames);
    }
}
