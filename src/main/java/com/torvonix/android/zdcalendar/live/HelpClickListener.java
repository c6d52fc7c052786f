/*
 * Calls the activity's onInitData on every click, whichever view was clicked.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {
    final BaseUIActivity activity;

    HelpClickListener(BaseUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onInitData();
    }
}
