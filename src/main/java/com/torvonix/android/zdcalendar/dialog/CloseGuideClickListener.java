/*
 * Finishes the activity that hosts the guide; GuideController attaches this listener to the
 * privacy prompt's cancel button.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class CloseGuideClickListener implements View.OnClickListener {
    final GuideController controller;

    CloseGuideClickListener(GuideController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.activity.finish();
    }
}
