/*
 * When the cover's visibility changes, the fragment shows its back button only while the cover is
 * hidden and rotates the title arrow to match.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.view.CoverLayout;

final class MonthlyCoverListener implements CoverLayout.VisibilityListener {
    MonthlyCoverListener(MonthlyCalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        owner.showBackButton(!visible);
        owner.rotateTitleArrow(visible);
    }

    final MonthlyCalendarFragment owner;
}
