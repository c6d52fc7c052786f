/*
 * Handles callbacks from the two birthday guide pages. Leaving the add page (position 0) copies
 * its birthday model and clock into the share page, flips to the share page and resets it. Leaving
 * the share page, or completing, removes the flipper and starts the up-finger guide when the
 * left-finger flag is set. Both pages must have been found by setupBirthdayGuide.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdclock.model.MenuGroup;

final class GuidePageListener implements GuidPage.GuidPageListener {
    final GuideController controller;

    GuidePageListener(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete() {
        controller.hideGuideView(R.id.view_flipper);
        if (GlobalPrefs.isShowFingerLeft(controller.context)) {
            controller.setupUpFingerGuide();
        }
    }

    @Override
    public void onPageSelected(int oldPosition) {
        if (oldPosition == 0) {
            MenuGroup birthdayModel = controller.addBirthdayPage.getBirthdayModel();
            controller.shareBirthdayPage.setBirthdayData(birthdayModel);
            controller.shareBirthdayPage.setShareClock(controller.addBirthdayPage.getClock());
            controller.pageFlipper.showNext();
            controller.shareBirthdayPage.onReset();
        } else {
            controller.hideGuideView(R.id.view_flipper);
            if (GlobalPrefs.isShowFingerLeft(controller.context)) {
                controller.setupUpFingerGuide();
            }
        }
    }
}
