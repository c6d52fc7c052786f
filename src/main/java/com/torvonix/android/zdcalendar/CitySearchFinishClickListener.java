/*
 * Click handler that closes the city search screen, whichever view it is attached to.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

final class CitySearchFinishClickListener implements View.OnClickListener {

    final CitySearchActivity activity;

    CitySearchFinishClickListener(CitySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
