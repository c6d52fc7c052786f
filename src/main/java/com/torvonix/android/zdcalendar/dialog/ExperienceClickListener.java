/*
 * Handles the button that leaves the main cover guide. It updates the guide flag in preferences
 * and removes the guide layout after the next layout pass. It then may start the swipe-up finger
 * guide and reports which guide page was showing when the user left.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;

final class ExperienceClickListener implements View.OnClickListener {
    final GuideController controller;

    ExperienceClickListener(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        GlobalPrefs.hideGuideCalendarMain(controller.context);
        controller.hideGuideView(R.id.main_guide_layout);
        // The up-finger guide starts only when the stored left-finger flag is set.
        if (GlobalPrefs.isShowFingerLeft(controller.context)) {
            controller.setupUpFingerGuide();
        }
        StatsReporter.reportCoverGuideStep(controller.guidePager.getCurrentItem(), "直接体验");
    }
}
