/*
 * Saves the MC calendar, then records the MC guide as shown with the flag false and hides the
 * guide.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class McDismissClickListener implements View.OnClickListener {
    final GuideManager dialog;

    McDismissClickListener(GuideManager dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.saveMcCalendar();
        dialog.markGuideShown("MC", false);
        dialog.hideGuide();
    }
}
